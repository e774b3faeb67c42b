/*
 * Shows the DAT sections of a vehicle type in a list, and opens the catalogue's article list for
 * the tapped section. onCreate reads the catalog type and the vehicle type number from the extras
 * set by DatModule.getArgs. It then loads the sections through GetSections_V1, and once they
 * arrive it binds them to the list along with the click handler.
 */
package de.brilevia.modules.DAT.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.DatModule;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.view.articleList.ArticleListController;

/** The DAT sections of a vehicle type; a section opens the article list of its parts. */
public class DatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_viewer);
        getIntent().putExtra("title", getString(R.string.textGpsTitle));
        final ListView list = findViewById(R.id.listView);
        final ECatalogType catalogType = (ECatalogType) getIntent().getSerializableExtra("catalogType");
        final CatalogType type = new CatalogType();
        // If the "KTYPNR" extra is missing, the vehicle type number becomes 0.
        type.TypeNr = getIntent().getIntExtra("KTYPNR", 0);
        new RequestDataLoader<>(new DatModule.GetSections_V1(catalogType, type.TypeNr)).load(null, result -> {
            // onException receives every result's exception, even a null one. Only a failed load
            // returns here, and it leaves the list without an adapter.
            getAppContext().onException(result.Exception, this);
            if (result.Exception != null)
                return;
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, result.Data));
            list.setOnItemClickListener((parent, view, position, id) -> {
                // The position indexes result.Data directly, because the adapter was built from
                // that same list.
                DatModule.Section section = result.Data.get(position);
                // The TMA state is read from the intent at tap time and passed on together with
                // the section's description and items.
                startActivity(new Intent(this, CatalogActivity.class).putExtras(ArticleListController.createFragmentWrapperBundle(getAppContext(),
                        section.Description, catalogType, type, section.Items, TMA_State.fromBundle(getIntent().getExtras()))));
            });
        });
    }
}

/*
 * Lists the info links from the user's rights as plain text rows and hands a tapped link to
 * ExternalLinksModule.open.
 */
package de.brilevia.modules.externalLinks.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.brilevia.modules.externalLinks.ExternalLinksModule;
import de.brilevia.modules.login.repository.ws.data.CustomerUserModuleMainExternSystem_V2;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;

import java.util.List;

/** The user's info links; a tap opens the link. */
public class ExternalLinksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_viewer);
        setTitle(getString(R.string.textInfoTitle));
        final List<CustomerUserModuleMainExternSystem_V2> links = getAppContext().getRights().getInfoExternSystemsLinks();
        ListView list = findViewById(R.id.listView);
        // ArrayAdapter shows each link through its toString.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, links));
        // The position indexes the same list that was given to the adapter, so the tapped row and
        // the opened link match.
        list.setOnItemClickListener((parent, view, position, id) -> ExternalLinksModule.get(getAppContext()).open(this, links.get(position)));
    }
}

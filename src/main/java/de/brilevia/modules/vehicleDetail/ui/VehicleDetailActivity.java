/*
 * Shows a vehicle's detail rows as a plain list. onCreate reads the vehicle and catalog type from
 * the extras that VehicleDetailModule.getArgs set. It then loads GetVehicleDetails_V1 for the
 * vehicle's type number and fills the list from the result.
 */
package de.brilevia.modules.vehicleDetail.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleDetail.VehicleDetailModule;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;

/** The data of a vehicle type, one row each. */
public class VehicleDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_viewer);
        final ListView list = findViewById(R.id.listView);
        // The extras must carry a vehicle; without one, getTypeNr below throws a
        // NullPointerException.
        CatalogType vehicle = getIntent().getParcelableExtra("vehicle");
        new RequestDataLoader<>(new VehicleDetailModule.GetVehicleDetails_V1((ECatalogType) getIntent().getSerializableExtra("catalogType"), vehicle.getTypeNr()))
                .load(null, result -> {
                    getAppContext().onException(result.Exception, this);
                    // Only a load without an exception fills the list; on failure the list stays
                    // empty.
                    if (result.Exception == null)
                        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, result.Data));
                });
    }
}

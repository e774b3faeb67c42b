package de.brilevia.modules.vehicleDetail;

import android.content.Context;
import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatalogType;

/**
 * Details of a vehicle type.
 */
public class VehicleDetailModule extends AppModule {

    public VehicleDetailModule(AppContext appContext) {
        super(appContext);
    }

    public static Object getArgs(View anchor, ECatalogType catalogType, CatalogType vehicle, String title, String subTitle) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

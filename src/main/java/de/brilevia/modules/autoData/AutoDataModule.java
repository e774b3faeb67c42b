/*
 * Opens AutoData pages for a vehicle type. getArgs builds a GetVehicleLink_V1 for the type number,
 * and onStart casts its args back to that class and opens it, so the args must come from getArgs.
 */
package de.brilevia.modules.autoData;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.serviceData.GetVehicleLink_V1;

/**
 * AutoData service and technical data of a vehicle type.
 */
public class AutoDataModule extends AppModule {

    public AutoDataModule(AppContext appContext) {
        super(appContext);
    }

    public static AutoDataModule get(AppContext appContext) {
        return appContext.getModule(AutoDataModule.class);
    }

    public static Object getArgs(ECatalogType catalogType, int typeNr, String name, TMA_State tmaState) {
        // Only typeNr is used; the catalogue type, name and state are ignored.
        return new GetVehicleLink_V1("AutoData", typeNr, null);
    }

    /** Opens the vehicle's AutoData pages in the web viewer. */
    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        ((GetVehicleLink_V1) args).open(appContext, context);
    }
}

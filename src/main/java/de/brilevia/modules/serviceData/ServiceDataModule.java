/*
 * Opens service data for a vehicle type. getArgs builds a vehicle-link request with a fixed
 * provider name and no generic articles, and onStart runs it.
 */
package de.brilevia.modules.serviceData;

import android.content.Context;
import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;

/**
 * HaynesPro service data of a vehicle type.
 */
public class ServiceDataModule extends AppModule {

    public ServiceDataModule(AppContext appContext) {
        super(appContext);
    }

    public static ServiceDataModule get(AppContext appContext) {
        return appContext.getModule(ServiceDataModule.class);
    }

    public static Object getArgs(int typeNr, String name, TMA_State tmaState, View anchor) {
        // The name, tmaState and anchor arguments are not used; only typeNr reaches the request.
        return new GetVehicleLink_V1("HaynesProServiceData", typeNr, null);
    }

    /** Opens the vehicle's service data in the web viewer. */
    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        ((GetVehicleLink_V1) args).open(appContext, context);
    }
}

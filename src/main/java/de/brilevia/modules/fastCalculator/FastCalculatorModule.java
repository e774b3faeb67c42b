package de.brilevia.modules.fastCalculator;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.object.cars.CatalogType;

/**
 * Fast calculator (repair cost estimate) for a vehicle.
 */
public class FastCalculatorModule extends AppModule {

    public FastCalculatorModule(AppContext appContext) {
        super(appContext);
    }

    public static Object getArgs(CatalogType vehicle, TMA_State tmaState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

/*
 * Starts the fast calculator screen with a Bundle built by getArgs. onStart casts its args to
 * Bundle, so they must come from getArgs or be another Bundle.
 */
package de.brilevia.modules.fastCalculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.modules.fastCalculator.ui.FastCalculatorActivity;
import de.brilevia.object.cars.CatalogType;

/**
 * Fast calculator (repair cost estimate) for a vehicle.
 */
public class FastCalculatorModule extends AppModule {

    public FastCalculatorModule(AppContext appContext) {
        super(appContext);
    }

    /** The screen's extras: the vehicle and the TMA state. */
    public static Object getArgs(CatalogType vehicle, TMA_State tmaState) {
        Bundle args = new Bundle();
        args.putParcelable("vehicle", vehicle);
        // TMA_State writes its own entries into the same bundle, and the activity reads them back
        // with TMA_State.fromBundle.
        TMA_State.toBundle(tmaState, args);
        return args;
    }

    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        context.startActivity(new Intent(context, FastCalculatorActivity.class).putExtras((Bundle) args));
    }
}

package de.brilevia.modules.topGenArts;

import android.content.Context;
import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatalogType;

/**
 * The ten most used generic articles of a vehicle type.
 */
public class TopGenArtsModule extends AppModule {

    public TopGenArtsModule(AppContext appContext) {
        super(appContext);
    }

    public static Object getArgs(TMA_State tmaState, View anchor, ECatalogType catalogType, CatalogType vehicle) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

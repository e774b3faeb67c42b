package de.brilevia.modules.DAT;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;

/**
 * DAT graphical part search for a vehicle type.
 */
public class DatModule extends AppModule {

    public DatModule(AppContext appContext) {
        super(appContext);
    }

    public static DatModule get(AppContext appContext) {
        return appContext.getModule(DatModule.class);
    }

    public static Object getArgs(ECatalogType catalogType, int typeNr, TMA_State tmaState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

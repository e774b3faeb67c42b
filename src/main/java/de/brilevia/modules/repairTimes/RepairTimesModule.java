package de.brilevia.modules.repairTimes;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.Article;

import java.util.List;

/**
 * Repair times of a vehicle type, from the given sources (1 = AutoData, 2 = AwDoc), or of one article.
 */
public class RepairTimesModule extends AppModule {

    public RepairTimesModule(AppContext appContext) {
        super(appContext);
    }

    public static RepairTimesModule get(AppContext appContext) {
        return appContext.getModule(RepairTimesModule.class);
    }

    public static Object getArgs(ECatalogType catalogType, int typeNr, String name, List<Integer> sources, TMA_State tmaState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static Object getArgs(ECatalogType catalogType, Integer kTypNr, Article article, String title, TMA_State tmaState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

/*
 * Prepares the arguments of the repair-times activity and defines the web request that loads the
 * times. Both public getArgs overloads build a bundle through the shared helper. One adds a list
 * of sources for a vehicle type, the other adds the generic article number of an article. onStart
 * hands that bundle to RepairTimesActivity. GetRepairTimes_V1 sends the catalog type, vehicle
 * type, sources and generic article number together with the config's SprNr, and reads back the
 * RepairTimes list.
 */
package de.brilevia.modules.repairTimes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.basket.repairTimes.RepairTimeInclude;
import de.brilevia.modules.repairTimes.ui.RepairTimesActivity;
import de.brilevia.object.Article;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Repair times of a vehicle type, from the given sources (1 = AutoData, 2 = AwDoc), or of one article.
 */
public class RepairTimesModule extends AppModule {

    /** A repair time of a source; Time in hours. */
    public static class RepairTime {
        public String Id;
        public int Source;
        public String Title;
        public double Time;
        public List<RepairTimeInclude> Includes;

        @Override
        public String toString() {
            // Uses the device locale and one decimal place: a Title of Brake pads with a Time of
            // 2.0 gives Brake pads (2.0 h), or Brake pads (2,0 h) in a German locale.
            return String.format(Locale.getDefault(), "%s (%.1f h)", Title, Time);
        }
    }

    public RepairTimesModule(AppContext appContext) {
        super(appContext);
    }

    public static RepairTimesModule get(AppContext appContext) {
        return appContext.getModule(RepairTimesModule.class);
    }

    public static Object getArgs(ECatalogType catalogType, int typeNr, String name, List<Integer> sources, TMA_State tmaState) {
        // The vehicle name serves as the title too. The sources are copied into an ArrayList
        // because the bundle stores only that list type.
        Bundle args = getArgs(catalogType, typeNr, name, name, tmaState);
        args.putIntegerArrayList("sources", new ArrayList<>(sources));
        return args;
    }

    /** The times of the article's generic article, for the vehicle type when there is one. */
    public static Object getArgs(ECatalogType catalogType, Integer kTypNr, Article article, String title, TMA_State tmaState) {
        // tmaState must not be null; the vehicle name is taken from its type and is null when no
        // type is set.
        Bundle args = getArgs(catalogType, kTypNr, title, tmaState.type != null ? tmaState.type.getName() : null, tmaState);
        args.putSerializable("GenArtNr", article.GenArtNr);
        return args;
    }

    static Bundle getArgs(ECatalogType catalogType, Integer kTypNr, String title, String vehicleName, TMA_State tmaState) {
        Bundle args = new Bundle();
        args.putSerializable("catalogType", catalogType);
        F.putInteger(args, "KTYPNR", kTypNr);
        args.putString("name", title);
        args.putString("vehicleName", vehicleName);
        TMA_State.toBundle(tmaState, args);
        return args;
    }

    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        // args must be a Bundle made by getArgs, otherwise the cast fails.
        context.startActivity(new Intent(context, RepairTimesActivity.class).putExtras((Bundle) args));
    }

    public static class GetRepairTimes_V1 extends WebServiceV4Request<List<RepairTime>> {
        final ECatalogType catalogType;
        final Integer typeNr;
        final List<Integer> sources;
        final Long genArtNr;

        public GetRepairTimes_V1(ECatalogType catalogType, Integer typeNr, List<Integer> sources, Long genArtNr) {
            super("WebServiceMethodsDvse.RepairTimes.GetRepairTimes.GetRepairTimes_V1");
            this.catalogType = catalogType;
            this.typeNr = typeNr;
            this.sources = sources;
            this.genArtNr = genArtNr;
        }

        @Override
        public void setData(Map<String, Object> data) {
            data.put("SprNr", getConfig().getSprNr());
            // TypArt is the id of the catalog type, so catalogType must not be null.
            data.put("TypArt", catalogType.getId());
            data.put("KTypNr", typeNr);
            data.put("Sources", sources);
            data.put("GenArtNr", genArtNr);
        }

        @Override
        public List<RepairTime> fromJSON(WebServiceV4Response response) {
            // The array is copied into an ArrayList so the returned list can be resized.
            return new ArrayList<>(Arrays.asList(response.getItem(deserializer.create(), "RepairTimes", RepairTime[].class)));
        }
    }
}

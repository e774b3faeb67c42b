/*
 * Opens the DAT graphical part search for a vehicle type and holds the web request for its
 * sections. getArgs packs the catalog type, the vehicle type number and the TMA state into a
 * Bundle. onStart starts DatActivity with that Bundle as extras, and GetSections_V1 fetches the
 * sections that the activity lists.
 */
package de.brilevia.modules.DAT;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.modules.DAT.ui.DatActivity;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * DAT graphical part search for a vehicle type.
 */
public class DatModule extends AppModule {

    /** A section of the vehicle's DAT graphics with its parts. */
    public static class Section {
        public String Description;
        /**
         * DatActivity hands these items on to the article list when the user taps this section.
         */
        public ArrayList<SectionItem> Items;

        @Override
        public String toString() {
            // ArrayAdapter shows each item through toString, so the section list in DatActivity
            // displays the description.
            return Description;
        }
    }

    public DatModule(AppContext appContext) {
        super(appContext);
    }

    public static DatModule get(AppContext appContext) {
        return appContext.getModule(DatModule.class);
    }

    /** The screen's extras: the catalog type, the vehicle type and the TMA state. */
    public static Object getArgs(ECatalogType catalogType, int typeNr, TMA_State tmaState) {
        Bundle args = new Bundle();
        args.putSerializable("catalogType", catalogType);
        args.putInt("KTYPNR", typeNr);
        // These keys must match what DatActivity reads: "catalogType" and "KTYPNR" for the first
        // two values, and TMA_State.fromBundle for the state.
        TMA_State.toBundle(tmaState, args);
        return args;
    }

    @Override
    public void onStart(AppContext appContext, Context context, Object args) {
        // args must be the Bundle built by getArgs, because any other type fails this cast.
        context.startActivity(new Intent(context, DatActivity.class).putExtras((Bundle) args));
    }

    public static class GetSections_V1 extends WebServiceV4Request<List<Section>> {
        final ECatalogType catalogType;
        final int typeNr;

        public GetSections_V1(ECatalogType catalogType, int typeNr) {
            super("WebServiceMethodsDvse.DAT.GetSections.GetSections_V1");
            this.catalogType = catalogType;
            this.typeNr = typeNr;
        }

        @Override
        public void setData(Map<String, Object> data) {
            data.put("SprNr", getConfig().getSprNr());
            data.put("TypArt", catalogType.getId());
            data.put("KTypNr", typeNr);
        }

        @Override
        public List<Section> fromJSON(WebServiceV4Response response) {
            // The Sections array is copied into an ArrayList, so the returned list can grow or
            // shrink.
            return new ArrayList<>(Arrays.asList(response.getItem(deserializer.create(), "Sections", Section[].class)));
        }
    }
}

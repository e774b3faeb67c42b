package de.brilevia.modules.offers;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;

import java.util.ArrayList;
import java.util.List;

/** The trader's offers for the user. */
public class OffersModule extends AppModule {

    /** One offer; its articles are loaded by its id. */
    public static class Offer {
        public String Id;
        public String Title;
    }

    List<Offer> offers = new ArrayList<>();

    public OffersModule(AppContext appContext) {
        super(appContext);
    }

    public static OffersModule get(AppContext appContext) {
        return appContext.getModule(OffersModule.class);
    }

    /** The offers loaded so far. */
    public List<Offer> getOffers() {
        return offers;
    }

    @Override
    public boolean onClear() {
        return true;
    }
}

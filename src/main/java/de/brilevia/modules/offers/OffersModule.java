/*
 * Loads the trader's offers from the web service and keeps the last result in the module.
 * getOffersDataLoader runs GetOffers_V1 and stores its list in offers before returning it, so
 * getOffers reports what the latest load brought, or an empty list before any load. onStart opens
 * the offers activity.
 */
package de.brilevia.modules.offers;

import android.content.Context;
import android.os.Handler;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.offers.ui.OffersActivity;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The trader's offers for the user. */
public class OffersModule extends AppModule {

    /** One offer; its articles are loaded by its id. */
    public static class Offer {
        public String Id;
        public String Title;
    }

    /**
     * Each load replaces this list rather than filling it, so a caller that holds an older list
     * from getOffers does not see later loads.
     */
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

    /** Loads the user's offers; they are kept for getOffers. */
    public IDataLoader<Void, List<Offer>> getOffersDataLoader() {
        return new AsyncDataLoader<Void, List<Offer>>() {
            @Override
            protected List<Offer> run(Handler handler, Void input) throws Exception {
                // The field is assigned only when the request succeeds; a failing load keeps the
                // earlier list.
                return offers = WebServiceV4.getInstance().getResponseData(new GetOffers_V1());
            }
        };
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        context.startActivity(OffersActivity.getIntent(context));
    }

    @Override
    public boolean onClear() {
        return true;
    }

    static class GetOffers_V1 extends WebServiceV4Request<List<Offer>> {
        GetOffers_V1() {
            super("WebServiceMethodsDvse.Offers.GetOffers_V1");
        }

        @Override
        public List<Offer> fromJSON(WebServiceV4Response response) {
            // Arrays.asList gives a fixed-size list over the array; the copy into an ArrayList
            // makes the result resizable.
            return new ArrayList<>(Arrays.asList(response.getItem(deserializer.create(), "Offers", Offer[].class)));
        }
    }
}

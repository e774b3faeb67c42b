/*
 * Starts an article list of a vehicle's top generic articles. getArgs packs the state, catalog
 * type and vehicle into Args. onStart fetches the generic article numbers through GetTopGenArts_V1
 * in the background, and only on success passes the base class an article-list bundle built from
 * them.
 */
package de.brilevia.modules.topGenArts;

import android.content.Context;
import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.articleList.ArticleListController;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The ten most used generic articles of a vehicle type.
 */
public class TopGenArtsModule extends AppModule {

    static class Args {
        TMA_State tmaState;
        ECatalogType catalogType;
        CatalogType vehicle;
    }

    public TopGenArtsModule(AppContext appContext) {
        super(appContext);
    }

    /**
     * The anchor argument is ignored. The vehicle must not be null, since onStart reads its type
     * number and name.
     */
    public static Object getArgs(TMA_State tmaState, View anchor, ECatalogType catalogType, CatalogType vehicle) {
        Args args = new Args();
        args.tmaState = tmaState;
        args.catalogType = catalogType;
        args.vehicle = vehicle;
        return args;
    }

    /** Loads the vehicle's top generic articles, then opens the article list of them. */
    @Override
    public void onStart(final AppContext appContext, final Context context, Object args) {
        final Args startArgs = (Args) args;
        // The vehicle's type number and name are read here and again when the list bundle is
        // built.
        new RequestDataLoader<>(new GetTopGenArts_V1(startArgs.catalogType, startArgs.vehicle.getTypeNr())).load(null, result -> {
            appContext.onException(result.Exception, context);
            // A failed load is reported through onException and opens nothing.
            if (result.Exception == null)
                super.onStart(appContext, context, ArticleListController.createFragmentWrapperBundle(appContext,
                        context.getString(R.string.textTopTenGenArts) + " - " + startArgs.vehicle.getName(), startArgs.catalogType,
                        TecCatModule.Top10GenericArticles, startArgs.vehicle, result.Data, startArgs.tmaState));
        });
    }

    static class GetTopGenArts_V1 extends WebServiceV4Request<List<Long>> {
        final ECatalogType catalogType;
        final int typeNr;

        GetTopGenArts_V1(ECatalogType catalogType, int typeNr) {
            super("WebServiceMethodsDvse.Parts.GetTopGenArts.GetTopGenArts_V1");
            this.catalogType = catalogType;
            this.typeNr = typeNr;
        }

        @Override
        public void setData(Map<String, Object> data) {
            data.put("SprNr", getConfig().getSprNr());
            // The catalog type goes to the service as its numeric id under the key "TypArt".
            data.put("TypArt", catalogType.getId());
            data.put("KTypNr", typeNr);
        }

        @Override
        public List<Long> fromJSON(WebServiceV4Response response) {
            // The Long array is copied into an ArrayList, so the caller gets a resizable list, not
            // the fixed-size view from Arrays.asList.
            return new ArrayList<>(Arrays.asList(response.getItem(deserializer.create(), "GenArtNrs", Long[].class)));
        }
    }
}

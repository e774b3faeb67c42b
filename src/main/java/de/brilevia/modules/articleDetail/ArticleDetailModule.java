/*
 * Opens the article detail screen and loads its data. getArgs packs the catalog type, the article,
 * the vehicle type and the TMA state into a ModuleParam. onStart records the article in the
 * article history and starts ArticleDetailScreen.Fragment with that param, and restoreFromHistory
 * reopens a stored entry. getDataLoader returns an asynchronous loader that fetches the detail
 * through GetArticleDetails_V1 using the param's values.
 */
package de.brilevia.modules.articleDetail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import de.brilevia.app.AppContext;
import de.brilevia.app.History;
import de.brilevia.app.module.AppModule;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.modules.articleDetail.repository.ws.GetArticleDetails_V1;
import de.brilevia.modules.articleDetail.ui.ArticleDetailScreen;
import de.brilevia.object.Article;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.ws.WebServiceV4;

/** Article detail screen (ArticleDetailScreen) and its data. */
public class ArticleDetailModule extends AppModule {

    public ArticleDetailModule(AppContext appContext) {
        super(appContext);
    }

    public IDataLoader<Void, ArticleDetail> getDataLoader(final ModuleParam param) {
        return new AsyncDataLoader<Void, ArticleDetail>() {
            @Override
            protected ArticleDetail run(Handler handler, Void input) throws Exception {
                // The request is built from param's fields on each run, not when the loader is
                // created.
                return WebServiceV4.getInstance().getResponseData(new GetArticleDetails_V1(param.catalogType, param.article, param.kTypNr));
            }
        };
    }

    /**
     * fromBasket is true when the basket opens the article: it is in the basket already, so the
     * header has no buy button.
     */
    public static Object getArgs(ECatalogType catalogType, Article article, Integer kTypNr, TMA_State tmaState, boolean fromBasket) {
        ModuleParam param = new ModuleParam();
        param.catalogType = catalogType;
        param.article = article;
        param.kTypNr = kTypNr;
        param.tmaState = tmaState;
        // showActions is always true here, and only canAddToBasket depends on whether the basket
        // opened the article.
        param.showActions = true;
        param.canAddToBasket = !fromBasket;
        return param;
    }

    /** Opens the detail and keeps it in the article history. */
    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        ModuleParam param = (ModuleParam) args;
        Bundle history = ArticleDetailScreen.getWrapperBundle(param);
        history.putString("title", param.article.GenBez);
        history.putString("saveListHistoryTitle", param.article.GenBez);
        // String.format joins the article number and the designation with one space. For example,
        // "123" and "Oil filter" give "123 Oil filter".
        history.putString("SAVE_LIST_ARTICLE_TOPTEXT_KEY", String.format("%s %s", param.article.EArtNr, param.article.ArtBez));
        history.putString("SAVE_LIST_ARTICLE_BOTTOMTEXT_KEY", param.article.GenBez);
        // The history entry is added before the screen starts, and restoreFromHistory later reads
        // such entries by their position.
        appContext.getHistory().addHistory(History.HistoryType.ARTICLE, history);

        ArticleDetailScreen.Fragment.start(context, param);
    }

    /** Opens the article stored at position of the article history. */
    public static void restoreFromHistory(AppContext appContext, Context context, int position) {
        Bundle history = appContext.getHistory().getHistory(History.HistoryType.ARTICLE, position);
        // A null entry opens nothing. Otherwise the stored Bundle is copied before it is passed
        // on, so the screen gets its own top-level map.
        if (history != null)
            ArticleDetailScreen.Fragment.start(context, new Bundle(history));
    }
}

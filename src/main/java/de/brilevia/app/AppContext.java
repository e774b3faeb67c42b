/*
 * Declares the app-wide services the shown code depends on: configuration and rights, the
 * analytics sink, a shared cache, per-feature data loaders, module lookup and error handling.
 * Loader getters receive their search text, catalog type or ids as method arguments, so most
 * returned loaders take Void as input; only the article search loader takes a request object.
 * UserConfig reaches an instance through TeccatApp.getAppContext() to get an Android Context for
 * its preferences.
 */
package de.brilevia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import de.brilevia.app.module.IModule;
import de.brilevia.app.tma.TMA_Events;
import de.brilevia.config.Config;
import de.brilevia.config.Rights;
import de.brilevia.core.F;
import de.brilevia.data.cache.MemoryCache;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.modules.settings.CurrencyFormatter;
import de.brilevia.object.Article;
import de.brilevia.object.ParentArticle;
import de.brilevia.object.Trees;
import de.brilevia.object.parts.uni.CountArtListOut;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.VehicleSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.tools.Events;

import java.util.List;
import java.util.Map;

/** App-wide services: configuration, rights, modules, events, loaders and error handling. */
public interface AppContext {
    Context getContext();

    String getString(int resourceId);

    /**
     * Keys and values are typed Object, so readers must cast what they get back.
     */
    MemoryCache<Object, Object> getGlobalCache();

    Intent getStartIntent(Context context);

    /**
     * TM_AnalyticsEvents is the shown subclass; it logs and records each event.
     */
    TMA_Events getEvents();

    /**
     * The code comes back boxed, so callers that unbox it must handle null.
     */
    Integer getCode(Exception ex);

    /**
     * Rights reads the user data from Config on each check, so it stays current after login
     * changes.
     */
    Rights getRights();

    Config getConfig();

    History getHistory();

    Activity getCurrentActivity();

    CurrencyFormatter getCurrencyFormatter();

    List<CurrencyFormatter> getAvailableCurrencyFormatters();

    String getCrmCustomerId();

    Map<String, String> getImageDownloadHeaders();

    IDataLoader<Void, Void> getUserDataLoader();

    IDataLoader<Void, Trees> getTreesDataLoder();

    IDataLoader<String, Bitmap> getBitmapDataLoader();

    IDataLoader<Void, List<Article>> getArticleFromOfferDataLoader(String offerId);

    /**
     * The only loader here whose input is a request object rather than Void.
     */
    IDataLoader<ArticleListSearchRequest, ArticleDirectSearchResult> getArticleSearchDataLoader(String search, ArticleDirectSearchDomain domain, boolean exactSearch);

    IDataLoader<Void, CountArtListOut> getUniversalSearchLoader(String search);

    IDataLoader<Void, VehicleSearchResult> getVehicleSearchLoader(String search, ECatalogType catalogType);

    IDataLoader<Void, ArticleDetail> getParentArticlesDataLoader(ECatalogType catalogType, ParentArticle parentArticle, Integer articleNo);

    Events getAppEvents();

    void onException(Exception ex, Context context);

    F.ExceptionMethod<Void, Integer, WebApplicationException> getSessionRenew();

    void performStartup(Context context, boolean isNew);

    void resetUI(Context context);

    <T extends IModule> T getModule(Class<T> cls);

    void openInPlayStore(Context context, String app);

    void openExternalApp(Intent intent, Context newContext);
}

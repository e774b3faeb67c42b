/*
 * Application subclass that, when the process starts, builds the shared Config, Rights, History,
 * analytics events and an AppContext, then exposes them through static getters that cast the
 * stored Context back to this class. Lifecycle callbacks from StatusApplication turn foreground
 * and background changes into app events and restart the UI through SplashScreen. The nested
 * TecCatAppContext acts as the service locator: it creates modules lazily and caches them by
 * class, returns a new data loader on each call, picks the start screen from config and rights,
 * and relaunches SplashScreen in a new task. Every static getter depends on onCreate having
 * assigned context first.
 */
package de.brilevia.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import de.brilevia.app.firebase.Firebase;
import de.brilevia.app.module.AppModule;
import de.brilevia.app.module.IModule;
import de.brilevia.app.tma.TMA_Events;
import de.brilevia.app.tma.TM_AnalyticsEvents;
import de.brilevia.config.Config;
import de.brilevia.config.Rights;
import de.brilevia.core.DebugTimer;
import de.brilevia.core.F;
import de.brilevia.data.cache.BitmapMemoryCache;
import de.brilevia.data.cache.MapCache;
import de.brilevia.data.cache.MemoryCache;
import de.brilevia.data.loader.ParentArticlesDataLoader;
import de.brilevia.data.ws.WebServiceException;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.adminSales.AdminSalesModule;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.modules.cis.CisModule;
import de.brilevia.modules.login.LoginModule;
import de.brilevia.modules.login.repository.UserDataLoader;
import de.brilevia.modules.login.ui.LoginScreen;
import de.brilevia.modules.notifications.NotificationsModule;
import de.brilevia.modules.offers.OffersModule;
import de.brilevia.modules.offers.ui.OffersActivity;
import de.brilevia.modules.settings.CurrencyFormatter;
import de.brilevia.modules.settings.CurrencyFormatterManager;
import de.brilevia.modules.voiceRecognition.VoiceRecognitionModule;
import de.brilevia.object.Article;
import de.brilevia.object.ParentArticle;
import de.brilevia.object.Trees;
import de.brilevia.object.parts.uni.CountArtListOut;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.VehicleSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.repository.loaders.ArticlesFromOfferDataLoader;
import de.brilevia.repository.loaders.BitmapDataLoader;
import de.brilevia.repository.loaders.TreesDataLoader;
import de.brilevia.repository.loaders.UniversalSearchDataLoader;
import de.brilevia.repository.loaders.VehicleSearchDataLoader;
import de.brilevia.repository.loaders.parts.search.ArticleDirectSearchDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.AppCenterApi;
import de.brilevia.tools.DvseAware;
import de.brilevia.tools.Events;
import de.brilevia.tools.Tags;
import de.brilevia.tools.TagsProvider;
import de.brilevia.ui.AppHome;
import de.brilevia.ui.activity.DrawerLayoutActivity;
import de.brilevia.ui.activity.ExternalCallHandlerActivity;
import de.brilevia.ui.activity.SplashScreen;
import de.brilevia.ui.activity.StartActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TeccatApp extends StatusApplication implements TagsProvider {

    /**
     * Assigned in onCreate; the lifecycle callbacks below dereference it, so they rely on onCreate
     * having run first.
     */
    AppContext appContext;
    Tags tags = new Tags();

    @Override
    public Tags getTags() {
        return tags;
    }

    /**
     * Holds the application itself, set in onCreate; before that, every private static getter
     * below throws NullPointerException when it dereferences it.
     */
    private static Context context;
    private Config config;
    private Rights rights;
    private History history;
    TMA_Events events;

    public static Context getContext() {
        return context;
    }

    /**
     * Builds a new insertion-ordered map on each call, Referer first and then User-Agent; the
     * User-Agent value is the configured app guid, not a browser string.
     */
    public static Map<String, String> getImageDownloadHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Referer", getConfig().getClientConfig().getServiceUrl());
        headers.put("User-Agent", getConfig().getClientConfig().getAppGuid());
        return headers;
    }

    /**
     * Writes the selected language back into the resources after each configuration change, so a
     * system locale change does not replace it; with no selected language, the copied
     * configuration is written back unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getConfig() != null && getConfig().getLanguageConfig() != null) {
            Resources resources = getResources();
            Configuration conf = new Configuration(resources.getConfiguration());
            if (getConfig().getLanguageConfig().getSelected() != null) {
                String languageCode = getConfig().getLanguageConfig().getSelected().name();
                // The language enum constant's name is used directly as the Locale language code.
                conf.locale = new Locale(languageCode);
            }
            resources.updateConfiguration(conf, resources.getDisplayMetrics());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Creates and destroys one WebView during startup; any exception is only printed, so
            // startup carries on.
            WebView webView = new WebView(this);
            webView.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setTheme(R.style.AppTheme);

        // CookieSyncManager needs createInstance before any getInstance call elsewhere, so this
        // runs early.
        CookieSyncManager.createInstance(getApplicationContext());

        // Order matters: context comes before config because the static getters resolve through
        // it, and TecCatAppContext is built only after config and rights, since its accessors and
        // constructor-time module creation reach them through those getters.
        TeccatApp.context = this;
        config = new Config(this);
        rights = new Rights(config);
        history = new History();

        // Debug timing is turned on only for dev builds.
        DebugTimer.ENABLED = BuildType.isDev();
        appContext = new TecCatAppContext();

        // The analytics events, Firebase topic subscription and AppCenter all take appContext, so
        // they must follow its creation.
        events = new TM_AnalyticsEvents(appContext);
        Firebase.subscribeToTopics(appContext);

        AppCenterApi.start(appContext);
        DvseAware.registerAppRequest(this);
    }

    @Override
    protected void onFirstCreated(Activity currentActivity) {
        // When the first activity is created, every DrawerLayoutActivity task is closed so the UI
        // starts from a fresh state.
        DrawerLayoutActivity.closeAllTasks(appContext);
    }

    @Override
    protected void onFirstStart(Activity currentActivity) {
        // Lifecycle traces are logged at error level.
        Log.e("TeccatApp","onFirstStart");
    }

    @Override
    protected void onDestroyed() {
        Log.e("TeccatApp","onDestroyed");
    }

    @Override
    protected void onEnterBackground(Activity activity) {
        // Tells app event listeners that the given activity moved to the background.
        appContext.getAppEvents().onEvent(this, new ApplicationIsInBackgroundEventArgs(activity));
        Log.e("TeccatApp","onEnterBackground");
    }

    @Override
    protected void onEnterForeground(Activity currentActivity) {
        // The foreground event goes out for every activity, including ExternalCallHandlerActivity,
        // which then returns before startup. Any other activity gets a non-new startup, and
        // performStartup itself ignores SplashScreen and StartActivity.
        Log.e("TeccatApp","onEnterForeground(" + currentActivity.getClass().getSimpleName() + ")");
        appContext.getAppEvents().onEvent(this, new ApplicationIsInForegroundEventArgs(currentActivity));
        if (currentActivity instanceof ExternalCallHandlerActivity) return;
        appContext.performStartup(currentActivity, false);
    }

    /**
     * Reads config through the application instance behind the static context, so it works from
     * static code that has no instance.
     */
    private static Config getConfig() {
        TeccatApp app = (TeccatApp) TeccatApp.context.getApplicationContext();
        return app.config;
    }

    private static Rights getRights() {
        TeccatApp app = (TeccatApp) TeccatApp.context.getApplicationContext();
        return app.rights;
    }

    private static TMA_Events getEvents() {
        TeccatApp app = (TeccatApp) TeccatApp.context.getApplicationContext();
        return app.events;
    }

    private static History getHistory() {
        TeccatApp app = (TeccatApp) TeccatApp.context.getApplicationContext();
        return app.history;
    }

    public static AppContext getAppContext() {
        TeccatApp app = (TeccatApp) TeccatApp.context.getApplicationContext();
        return app.appContext;
    }

    /**
     * Returns the activity that StatusApplication tracks, which may be null between activities.
     */
    public static Activity getCurrentActivity() {
        return StatusApplication.currentActivity;
    }

    /**
     * AppContext implementation that every module and screen uses to reach config, rights, events,
     * caches, loaders and the other modules.
     */
    static class TecCatAppContext implements AppContext {
        /**
         * Module instances keyed by their class; insertion order is kept, and performStartup with
         * isNew removes entries.
         */
        Map<Class, IModule> modules = Collections.synchronizedMap(new LinkedHashMap<Class, IModule>());

        CurrencyFormatterManager currencyFormatterManager;
        /**
         * A single cache instance shared by every caller of getGlobalCache for the whole process.
         */
        MemoryCache<Object, Object> globalCache = new MapCache<>();

        public TecCatAppContext() {
            init();
        }

        /**
         * The currency manager is created first, then the notifications and voice recognition
         * modules are created eagerly instead of on first use.
         */
        void init() {
            currencyFormatterManager = new CurrencyFormatterManager(this);
            getModule(NotificationsModule.class);
            getModule(VoiceRecognitionModule.class);
        }

        @Override
        public Context getContext() {
            return TeccatApp.getContext();
        }


        @Override
        public String getString(int resourceId) {
            return getContext().getString(resourceId);
        }

        @Override
        public MemoryCache<Object, Object> getGlobalCache() {
            return globalCache;
        }

        @Override
        public Intent getStartIntent(Context context) {
            // Picks one of three start screens. Demo mode with login allowed and no catalog right
            // (none of Pkw, Nkw, Lcv, Universal, Motorcycle) gives the login screen. Otherwise the
            // offers right plus at least one offer gives OffersActivity. Anything else gives
            // AppHome.
            if (getConfig().getAppConfig().getDemoMode() && getRights().allowLogin() && !getRights().accessAnyOf(ECatalogType.Pkw, ECatalogType.Nkw, ECatalogType.Lcv, ECatalogType.Universal, ECatalogType.Motorcycle))
                return LoginScreen.Activity.getIntent(context, LoginModule.getModuleParams(getConfig()));

            if (getRights().accessOffers() && !F.isNullOrEmpty(OffersModule.get(TeccatApp.getAppContext()).getOffers()))
                return OffersActivity.getIntent(context);

            return AppHome.getIntent(context);
        }

        @Override
        public TMA_Events getEvents() {
            return TeccatApp.getEvents();
        }

        /**
         * Takes the numeric code from either service exception type; returns null for null input
         * or any other exception.
         */
        @Override
        public Integer getCode(Exception ex) {
            if (ex == null) return null;
            if (ex instanceof WebApplicationException)
                return ((WebApplicationException) ex).Code;
            if (ex instanceof WebServiceException)
                return ((WebServiceException) ex).code;
            return null;
        }

        @Override
        public Rights getRights() {
            return TeccatApp.getRights();
        }

        @Override
        public Config getConfig() {
            return TeccatApp.getConfig();
        }

        @Override
        public History getHistory() {
            return TeccatApp.getHistory();
        }

        @Override
        public Activity getCurrentActivity() {
            return TeccatApp.getCurrentActivity();
        }

        @Override
        public CurrencyFormatter getCurrencyFormatter() {
            return currencyFormatterManager.getCurrencyFormatter();
        }

        @Override
        public List<CurrencyFormatter> getAvailableCurrencyFormatters() {
            return currencyFormatterManager.getAvailableCurrencyFormatters();
        }

        @Override
        public String getCrmCustomerId() {
            // The CIS customer id comes first; if it is null, the admin sales id is converted with
            // F.toString.
            String customerId = getModule(CisModule.class).getCustomerId();
            if (customerId != null) return customerId;
            return F.toString(getModule(AdminSalesModule.class).getCustomerId());
        }

        @Override
        public Map<String, String> getImageDownloadHeaders() {
            return TeccatApp.getImageDownloadHeaders();
        }

        @Override
        public IDataLoader<Void, Void> getUserDataLoader() {
            // This loader getter and those below build a new instance on every call; nothing is
            // cached here except the shared bitmap memory cache.
            return new UserDataLoader();
        }

        @Override
        public IDataLoader<Void, Trees> getTreesDataLoder() {
            return new TreesDataLoader();
        }

        @Override
        public IDataLoader<String, Bitmap> getBitmapDataLoader() {
            // Bitmap loads share the process-wide BitmapMemoryCache and send the same headers as
            // getImageDownloadHeaders.
            return new BitmapDataLoader(null, BitmapMemoryCache.getInstance(), getImageDownloadHeaders());
        }

        @Override
        public IDataLoader<Void, List<Article>> getArticleFromOfferDataLoader(String offerId) {
            return new ArticlesFromOfferDataLoader(offerId);
        }

        @Override
        public IDataLoader<ArticleListSearchRequest, ArticleDirectSearchResult> getArticleSearchDataLoader(String search, ArticleDirectSearchDomain domain, boolean exactSearch) {
            return new ArticleDirectSearchDataLoader(search, domain, exactSearch);
        }

        @Override
        public IDataLoader<Void, CountArtListOut> getUniversalSearchLoader(String search) {
            return new UniversalSearchDataLoader(search);
        }

        @Override
        public IDataLoader<Void, VehicleSearchResult> getVehicleSearchLoader(String search, ECatalogType catalogType) {
            return new VehicleSearchDataLoader(search, catalogType);
        }

        @Override
        public IDataLoader<Void, ArticleDetail> getParentArticlesDataLoader(ECatalogType catalogType, ParentArticle parentArticle, Integer articleNo) {
            return new ParentArticlesDataLoader(catalogType, parentArticle, articleNo);
        }

        @Override
        public Events getAppEvents() {
            // Looks up the Events instance for the application context on each call.
            return Events.getEvents(TeccatApp.getContext());
        }

        @Override
        public void onException(Exception ex, Context context) {
            // Errors are shown only when the context is an Activity; other contexts, and a null
            // exception or context, are ignored. Exceptions that carry no code reach Error.show
            // with a null code.
            if (ex == null || context == null) return;
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity != null) {
                Integer code = null;
                if (ex instanceof WebServiceException)
                    code = ((WebServiceException) ex).code;
                if (ex instanceof WebApplicationException)
                    code = ((WebApplicationException) ex).Code;
                de.brilevia.util.Error.show(code, activity);
            }
        }

        @Override
        public F.ExceptionMethod<Void, Integer, WebApplicationException> getSessionRenew() {
            // Session renewal is left to the login module instance bound to this app context.
            return LoginModule.getInstance(TeccatApp.getAppContext()).getSessionRenew();
        }

        @Override
        public void performStartup(Context context, boolean isNew) {
            // A null context, SplashScreen or StartActivity returns at once, so the splash screen
            // never restarts itself. For isNew, the START_NEW_ACTIVITY flag is always true, and
            // getStartIntent is skipped because || short-circuits. Otherwise it is true only when
            // the current context is an instance of the start intent's target, e.g. coming back to
            // AppHome when AppHome is the start screen.
            if(context == null || context instanceof SplashScreen || context instanceof StartActivity) return;
            if (isNew) DrawerLayoutActivity.closeAllTasks(TeccatApp.getAppContext());
            Intent splashScreenIntent = new Intent(context, SplashScreen.class);
            splashScreenIntent.putExtra("START_NEW_ACTIVITY", isNew || F.isInstance(getStartIntent(context).getComponent(), context));
            if (isNew) {
                // A new startup drops the session id, then removes every cached module whose
                // onClear returns true, so getModule recreates it on next use.
                getConfig().setSessionId(null);
                // drop every module whose onClear() reports true
                F.remove(modules, null, new F.Function3<Class, IModule, Object, Boolean>() {
                    @Override
                    public Boolean perform(Class aClass, IModule module, Object o) {
                        return module.onClear();
                    }
                });
            }
            // The splash screen is started from the application context, not from the passed
            // context, and Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from
            // a non-Activity context.
            splashScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            splashScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(splashScreenIntent);
        }

        @Override
        public void resetUI(Context context) {
            // Unlike performStartup, this always closes all tasks, also runs for StartActivity,
            // and keeps the session id and modules.
            if(context == null || context instanceof SplashScreen) return;
            DrawerLayoutActivity.closeAllTasks(TeccatApp.getAppContext());
            Intent splashScreenIntent = new Intent(context, SplashScreen.class);
            splashScreenIntent.putExtra("START_NEW_ACTIVITY", F.isInstance(getStartIntent(context).getComponent(), context));
            splashScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            splashScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(splashScreenIntent);
        }

        @Override
        public <T extends IModule> T getModule(Class<T> cls) {
            // Lazy creation: a missing entry is built by AppModule.tryCreate and stored. A null
            // result is stored too, but because get returns null again, the next call tries to
            // create it again. The cast is unchecked and relies on each key mapping to an instance
            // of that class.
            IModule module = modules.get(cls);
            if (module == null) {
                module = AppModule.tryCreate(cls, this);
                modules.put(cls, module);
            }
            return (T) module;
        }


        @Override
        public void openInPlayStore(Context context, String app) {
            if (context != null) {
                try {
                    // Tries the market scheme first; any exception falls back to the https store
                    // page, and if that also fails the exception propagates. A null context does
                    // nothing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", app))));
                } catch (Exception anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", app))));
                }
            }
        }

        @Override
        public void openExternalApp(Intent intent, Context newContext){
            // Adds FLAG_ACTIVITY_NEW_TASK to the caller's own intent object before logging it
            // through DebugTimer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DebugTimer.startTopic("openExternalApp").endTopic(true, intent.toString());
            try {
            newContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Only a missing target activity is caught and printed; any other exception
                // reaches the caller.
                e.printStackTrace();
            }
        }
    }
}

package de.brilevia.modules.webViewer;

import android.content.Context;
import android.content.Intent;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.ui.WebViewer;

import java.util.List;

/** Shows web pages (e.g. the privacy policy) in the app. */
public class WebViewerModule extends AppModule {

    public WebViewerModule(AppContext appContext) {
        super(appContext);
    }

    /** Arguments for the page given: a URL, or a list of them (e.g. Config.getPrivacyPolicyUrls()) of which the first is shown. */
    public static Object getArgs(Object urls) {
        if (urls instanceof List)
            return ((List<?>) urls).isEmpty() ? null : String.valueOf(((List<?>) urls).get(0));
        return urls;
    }

    /** Opens the page in WebViewer; without a page nothing opens. */
    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        if (args != null)
            context.startActivity(new Intent(context, WebViewer.class).putExtra(WebViewer.URL_KEY, args.toString()));
    }
}

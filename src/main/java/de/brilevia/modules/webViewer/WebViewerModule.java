package de.brilevia.modules.webViewer;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;

/** Shows web pages (e.g. the privacy policy) in the app. */
public class WebViewerModule extends AppModule {

    public WebViewerModule(AppContext appContext) {
        super(appContext);
    }

    /** Arguments for the page(s) given, e.g. Config.getPrivacyPolicyUrls(). */
    public static Object getArgs(Object urls) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

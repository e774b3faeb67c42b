package de.brilevia.modules.externalLinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.externalLinks.ui.ExternalLinksActivity;
import de.brilevia.modules.login.repository.ws.data.CustomerUserModuleMainExternSystem_V2;
import de.brilevia.modules.webViewer.WebViewerModule;

/** The trader's links to extern systems (Rights.getInfoExternSystemsLinks). */
public class ExternalLinksModule extends AppModule {

    public ExternalLinksModule(AppContext appContext) {
        super(appContext);
    }

    public static ExternalLinksModule get(AppContext appContext) {
        return appContext.getModule(ExternalLinksModule.class);
    }

    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        context.startActivity(new Intent(context, ExternalLinksActivity.class));
    }

    /**
     * Opens a link: a web page in the web viewer; an app ("android-app://package") itself when it
     * is installed, else its page in the Play Store.
     */
    public void open(Context context, CustomerUserModuleMainExternSystem_V2 link) {
        Uri uri = Uri.parse(link.Url);
        if (!"android-app".equals(uri.getScheme())) {
            appContext.getModule(WebViewerModule.class).start(appContext, context, WebViewerModule.getArgs(link.Url));
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(uri.getHost());
        if (intent != null)
            appContext.openExternalApp(intent, context);
        else
            appContext.openInPlayStore(context, uri.getHost());
    }
}

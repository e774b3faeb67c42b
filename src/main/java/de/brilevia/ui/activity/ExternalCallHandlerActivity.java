package de.brilevia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.search.ModuleParam;
import de.brilevia.modules.search.SearchModule;
import de.brilevia.modules.webViewer.WebViewerModule;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Handles content handed to the app from outside (links, drops): a web address opens in the web
 * viewer; any other content (a shared or dropped text or file) is searched for.
 */
public class ExternalCallHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null)
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null && intent.getStringExtra(Intent.EXTRA_TEXT) != null)
            uri = Uri.parse(intent.getStringExtra(Intent.EXTRA_TEXT));
        // The calling app (a workshop app) is linked: the basket can be handed to it.
        Uri referrer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? getReferrer() : null;
        if (referrer != null && "android-app".equals(referrer.getScheme()))
            BasketModule.get(TeccatApp.getAppContext()).LinkedKfzApplicationPackage = referrer.getHost();
        handleExternalCall(uri, this, TeccatApp.getAppContext());
        finish();
    }

    /** A drop of plain text has no uri: nothing to handle. */
    public static void handleExternalCall(Uri uri, Context context, AppContext appContext) {
        if (uri == null)
            return;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            appContext.getModule(WebViewerModule.class).start(appContext, context, WebViewerModule.getArgs(uri.toString()));
            return;
        }
        String query = uri.toString();
        if ("content".equals(scheme) || "file".equals(scheme)) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                query = new BufferedReader(new InputStreamReader(in)).readLine();
            } catch (Exception e) {
                return;
            }
        }
        if (query != null)
            appContext.getModule(SearchModule.class).start(appContext, context, new ModuleParam(query.trim()));
    }
}

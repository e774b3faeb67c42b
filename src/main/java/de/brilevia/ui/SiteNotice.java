/*
 * Shows the site notice page, whose address comes from the user configuration, in a full-screen
 * WebView. onCreate picks the address. An empty one shows a no-data text, and any other is loaded
 * after its language placeholders are filled in. A folder-style address is instead expanded to a
 * language-specific page that CheckUrl probes in the background, falling back to the English page.
 * The callback passed to CheckUrl runs on the UI thread and calls setWebView, which replaces the
 * whole content view.
 */
package de.brilevia.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import de.brilevia.data.task.MethodCallback;
import de.brilevia.enums.EError;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.AppContextAwareAppCompatActivity;
import de.brilevia.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class SiteNotice extends AppContextAwareAppCompatActivity
{
    /**
     * Probes a URL off the UI thread and reports to the callback whether the server answered with
     * status 200.
     */
    private class CheckUrl extends AsyncTask<String, Void, Boolean>
    {
        private MethodCallback callback;

        public CheckUrl(MethodCallback callback)
        {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // Any failure to connect or to read the status, and any status other than 200,
            // including other 2xx codes such as 204, yields false.
            Boolean result = false;
            // Only the first parameter is used, so execute must be given at least one URL.
            String urlString = params[0]; // URL to call

            Integer resultInt;
            HttpURLConnection connection = null;
            try
            {
                connection = (HttpURLConnection) new URL(urlString).openConnection();
                resultInt = connection.getResponseCode();
            }
            catch(Exception e)
            {
                return result;
            }
            finally
            {
                // The finally block also runs before the early return in the catch block, so the
                // connection is closed on both paths.
                if (connection != null)
                    connection.disconnect();
            }

            if (resultInt != HttpURLConnection.HTTP_OK)
            {
                return result;
            }

            result = true;
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Runs on the UI thread; with a null callback the result is dropped, and failures are
            // reported with the HttpError code.
            if( callback != null )
            {
                if (result)
                    callback.onResponse();
                else
                    callback.onError(EError.HttpError.getCode());
            }
        }
    }

    /**
     * Placeholders in the configured URL: the first is replaced by the selected language's ISO
     * code, the second by the value of getSprNr.
     */
    public static final String LangIso="{lang-iso}";
    public static final String LangTec="{lang-tec}";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The restart is requested, but onCreate goes on to build the view below.
        if( !getAppContext().getConfig().isLoggedIn())
        {
            Utils.restartApp(this);
        }

        String url = getAppContext().getConfig().getUserConfig().getImpressumUrl();


        // Locale lowercases the language, so a selected entry named "DE" yields "de".
        final String langIso = new Locale(getAppContext().getConfig().getLanguageConfig().getSelected().name()) .getLanguage();

        if (TextUtils.isEmpty(url))
        {
            TextView noContent = new TextView(this);
            noContent.setText(getText(de.brilevia.teccat.core.R.string.textNoDataToDisplay));
            setContentView(noContent);
        }
        else
        {
            String downloadFileName = URLUtil.guessFileName(url, null, null);
            // With a null mime type, guessFileName gives a name that lacks its own extension a
            // ".bin" suffix. This is therefore true for URLs whose last path segment has no
            // extension, for example one ending in "/", and such a URL is treated as a folder.
            boolean isDownLoadable = downloadFileName.endsWith(".bin");

            if (isDownLoadable)
            {

                final String folderUrl = url.endsWith("/") ? url : url + "/";
                final String impressumUrl = String.format("%sandroid_%s.htm", url.endsWith("/") ? url : url + "/",  langIso);

                new CheckUrl(new MethodCallback() {
                    @Override
                    public void onResponse()
                    {
                        setWebView(impressumUrl);
                    }

                    @Override
                    public void onError(int errorCode)
                    {
                        // The English page is loaded without a probe of its own.
                        setWebView( String.format("%sandroid_%s.htm", folderUrl, "en") );
                    }
                }).execute(impressumUrl);
            }
            else
            {
                setWebView(url.replace(LangIso, langIso).replace(LangTec, String.valueOf(getAppContext().getConfig().getSprNr())));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);

                // A configured custom logo replaces the bundled app logo as both logo and icon.
                if( getAppContext().getConfig().getCustomLogo() == null )
                {
                    actionBar.setLogo(R.drawable.app_logo);
                    actionBar.setIcon(R.drawable.app_logo);
                }
                else
                {
                    actionBar.setIcon(getAppContext().getConfig().getCustomLogo());
                    actionBar.setLogo(getAppContext().getConfig().getCustomLogo());
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item != null)
        {
            // The up arrow closes this screen instead of navigating to a parent activity.
            if (item.getItemId() == android.R.id.home)
            {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * A new WebView is created on every call and set as the whole content view; the plain
     * WebViewClient keeps followed links inside this view instead of handing them to a browser.
     */
    private void setWebView(String url)
    {
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        setContentView(webView);
        webView.loadUrl(url);
    }
}

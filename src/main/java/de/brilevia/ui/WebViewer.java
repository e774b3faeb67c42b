package de.brilevia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page in the app: the URL of extra "de.brilevia.url", posting the bytes of extra
 * "de.brilevia.postdata" to it. A web order page ends it with result code 1 when the order failed
 * (the page answers with an HTTP error).
 */
public class WebViewer extends Activity {

    public static final String URL_KEY = "de.brilevia.url";
    public static final String POSTDATA_KEY = "de.brilevia.postdata";
    public static final int RESULT_FAILED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (request.isForMainFrame()) {
                    setResult(RESULT_FAILED);
                    finish();
                }
            }
        });
        setContentView(webView);

        String url = getIntent().getStringExtra(URL_KEY);
        byte[] postData = getIntent().getByteArrayExtra(POSTDATA_KEY);
        if (postData != null)
            webView.postUrl(url, postData);
        else
            webView.loadUrl(url);
    }
}

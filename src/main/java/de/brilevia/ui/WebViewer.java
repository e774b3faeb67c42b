package de.brilevia.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a web page in the app: the URL of extra "de.brilevia.url", posting the bytes of extra
 * "de.brilevia.postdata" to it. A web order page ends it with result code 1 when the order failed.
 */
public class WebViewer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

package de.brilevia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import de.brilevia.app.AppContext;

/** Handles content handed to the app from outside (links, drops). */
public class ExternalCallHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static void handleExternalCall(Uri uri, Context context, AppContext appContext) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

package de.brilevia.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Start of the app (see AppContext.performStartup); the boolean extra START_NEW_ACTIVITY tells it
 * to open the start screen.
 */
public class SplashScreen extends Activity {

    public static final String START_NEW_ACTIVITY = "START_NEW_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

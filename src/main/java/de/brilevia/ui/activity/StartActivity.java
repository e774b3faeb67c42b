package de.brilevia.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/** Launcher entry of the app. */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

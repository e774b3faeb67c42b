/*
 * Launcher entry that forwards at once to SplashScreen with START_NEW_ACTIVITY set, so the splash
 * opens the start screen once loading ends, then finishes itself.
 */
package de.brilevia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Launcher entry of the app. */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashScreen.class);
        intent.putExtra(SplashScreen.START_NEW_ACTIVITY, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}

package de.brilevia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Works around Android issue 212316: Parcelables of the app in a saved state or in intent extras
 * are unparcelled with the system class loader and fail. Bundles and extras get the app's class
 * loader before anything reads them.
 */
public class Issue212316Parrier {

    static final String VERSION_KEY = "Issue212316Parrier.version";

    final Activity activity;
    final String version;
    final int id;

    public Issue212316Parrier(Activity activity, String version, int id) {
        this.activity = activity;
        this.version = version;
        this.id = id;
    }

    public void initialize() {
        restoreIntent(activity, activity.getIntent());
    }

    /** Call before super.onCreate; savedInstanceState may be null. */
    public void restoreSaveInstanceState(Bundle savedInstanceState, boolean restoreIntent) {
        if (savedInstanceState != null)
            savedInstanceState.setClassLoader(activity.getClassLoader());
        if (restoreIntent)
            restoreIntent(activity, activity.getIntent());
    }

    public void saveInstanceState(Bundle outState) {
        outState.putString(VERSION_KEY, version + "/" + id);
    }

    /** Call before anything reads the intent's extras. */
    public static void restoreIntent(Activity activity, Intent intent) {
        if (intent != null)
            intent.setExtrasClassLoader(activity.getClassLoader());
    }

    /** Prepares an intent that is about to be started. */
    public static void fixIntent(Context context, Intent intent) {
        if (intent != null)
            intent.setExtrasClassLoader(context.getClassLoader());
    }
}

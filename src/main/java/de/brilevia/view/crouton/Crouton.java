package de.brilevia.view.crouton;

import android.app.Activity;

/**
 * In-layout notifications ("croutons") of an activity. The app shows none itself, so there is
 * nothing to remove when an activity goes away.
 */
public class Crouton {

    public static void clearCroutonsForActivity(Activity activity) {
    }
}

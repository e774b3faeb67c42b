// Stand-in for androidx.appcompat.app.AppCompatDelegate: gives an activity (also a PreferenceActivity) the support
// ActionBar over its framework action bar; the framework window does the rest, so the lifecycle calls are empty.
package androidx.appcompat.app;

import android.app.Activity;
import android.os.Bundle;

public class AppCompatDelegate {
    private final Activity activity;
    private ActionBar actionBar;

    private AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** The callback (an AppCompatCallback in androidx) is not used. */
    public static AppCompatDelegate create(Activity activity, Object callback) {
        return new AppCompatDelegate(activity);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar == null)
            return null;
        if (actionBar == null || actionBar.bar != bar)
            actionBar = new ActionBar(bar);
        return actionBar;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }
}

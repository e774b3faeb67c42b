package de.brilevia.app;

import android.app.Activity;

/** App event: the application went to the foreground with this activity. */
public class ApplicationIsInForegroundEventArgs {
    public final Activity activity;

    public ApplicationIsInForegroundEventArgs(Activity activity) {
        this.activity = activity;
    }
}

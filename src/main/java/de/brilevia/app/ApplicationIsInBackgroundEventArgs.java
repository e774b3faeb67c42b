package de.brilevia.app;

import android.app.Activity;

/** App event: the application went to the background with this activity. */
public class ApplicationIsInBackgroundEventArgs {
    public final Activity activity;

    public ApplicationIsInBackgroundEventArgs(Activity activity) {
        this.activity = activity;
    }
}

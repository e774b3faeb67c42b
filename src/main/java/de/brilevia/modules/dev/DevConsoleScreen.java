package de.brilevia.modules.dev;

import android.content.Context;
import android.os.Bundle;

/** Developer console (reached by tapping the version row of the about dialog seven times). */
public class DevConsoleScreen {

    public static class Activity extends android.app.Activity {

        public static void start(Context context) {
            throw new UnsupportedOperationException("not joined yet");
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            throw new UnsupportedOperationException("not joined yet");
        }
    }
}

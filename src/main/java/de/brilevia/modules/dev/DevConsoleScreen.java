package de.brilevia.modules.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.app.BuildType;
import de.brilevia.app.TeccatApp;
import de.brilevia.tools.Json;

/** Developer console (reached by tapping the version row of the about dialog seven times). */
public class DevConsoleScreen {

    public static class Activity extends android.app.Activity {

        public static void start(Context context) {
            context.startActivity(new Intent(context, Activity.class));
        }

        /** Shows what the app runs with: build type, service, session and the dev custom config. */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AppContext appContext = TeccatApp.getAppContext();
            CustomConfig customConfig = appContext.getModule(DevModule.class).customConfig;
            TextView text = new TextView(this);
            text.setPadding(24, 24, 24, 24);
            text.setText("Build type: " + BuildType.getType()
                    + "\nService URL: " + appContext.getConfig().getServiceUrl()
                    + "\nSession: " + appContext.getConfig().getSessionId()
                    + "\nCustom config: " + (customConfig == null ? "none" : Json.toJson(customConfig)));
            ScrollView scroll = new ScrollView(this);
            scroll.addView(text);
            setContentView(scroll);
        }
    }
}

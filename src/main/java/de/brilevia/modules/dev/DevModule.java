package de.brilevia.modules.dev;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.tools.Json;

/** Dev build tools; holds the custom configuration stored on the device (null when there is none). */
public class DevModule extends AppModule {
    public CustomConfig customConfig;

    public DevModule(AppContext appContext) {
        super(appContext);
        String json = appContext.getContext().getSharedPreferences("DevModule", Context.MODE_PRIVATE).getString("customConfig", null);
        customConfig = json == null ? null : Json.getItem(json, CustomConfig.class);
    }
}

package de.brilevia.modules.admin;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;

/** Admin screens of the user: user administration and push notifications. */
public class AdminModule extends AppModule {

    public AdminModule(AppContext appContext) {
        super(appContext);
    }

    public static Object getAdminScreenArgs() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static Object getPushNotificationsScreenArgs() {
        throw new UnsupportedOperationException("not joined yet");
    }
}

package de.brilevia.modules.notifications;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;

/** Push notifications of the trader. */
public class NotificationsModule extends AppModule {
    public NotificationsModule(AppContext appContext) {
        super(appContext);
    }
}

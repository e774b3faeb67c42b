package de.brilevia.modules.about;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;

/** Shows the about dialog (AboutDialog). */
public class AboutModule extends AppModule {

    public AboutModule(AppContext appContext) {
        super(appContext);
    }
}

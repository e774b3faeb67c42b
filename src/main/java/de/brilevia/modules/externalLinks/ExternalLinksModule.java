package de.brilevia.modules.externalLinks;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;

/** The trader's links to extern systems (Rights.getInfoExternSystemsLinks). */
public class ExternalLinksModule extends AppModule {

    public ExternalLinksModule(AppContext appContext) {
        super(appContext);
    }
}

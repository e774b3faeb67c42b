package de.brilevia.modules.cis;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;

/** Customer information system: works for a customer chosen there. */
public class CisModule extends AppModule {
    String customerId;

    public CisModule(AppContext appContext) {
        super(appContext);
    }

    /** The module starts without arguments. */
    public static Object getArgs() {
        return null;
    }

    /** The chosen customer's id; null while none is chosen. */
    public String getCustomerId() {
        return customerId;
    }

    @Override
    public boolean onClear() {
        return true;
    }
}

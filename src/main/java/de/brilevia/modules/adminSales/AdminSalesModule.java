package de.brilevia.modules.adminSales;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;

/** Phone sales (admin) module: works for a customer chosen by the sales user. */
public class AdminSalesModule extends AppModule {
    Integer customerId;

    public AdminSalesModule(AppContext appContext) {
        super(appContext);
    }

    /** The chosen customer's number; null while none is chosen. */
    public Integer getCustomerId() {
        return customerId;
    }

    @Override
    public boolean onClear() {
        return true;
    }
}

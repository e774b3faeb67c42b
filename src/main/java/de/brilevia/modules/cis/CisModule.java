package de.brilevia.modules.cis;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.adminSales.ui.CustomersActivity;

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

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /** Opens the customer list; the customer picked there is the CIS customer. */
    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        context.startActivity(CustomersActivity.getIntent(context, true));
    }

    @Override
    public boolean onClear() {
        return true;
    }
}

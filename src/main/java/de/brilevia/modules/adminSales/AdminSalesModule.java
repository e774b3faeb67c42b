package de.brilevia.modules.adminSales;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.adminSales.ui.CustomersActivity;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Arrays;
import java.util.List;

/** Phone sales (admin) module: works for a customer chosen by the sales user. */
public class AdminSalesModule extends AppModule {
    Integer customerId;

    /** A customer of the trader: its CRM id (CIS) and its customer number (admin sales). */
    public static class Customer {
        public String Id;
        public Integer Number;
        public String Name;
        public String City;

        @Override
        public String toString() {
            return Number + " " + Name + ", " + City;
        }
    }

    public AdminSalesModule(AppContext appContext) {
        super(appContext);
    }

    public static AdminSalesModule get(AppContext appContext) {
        return appContext.getModule(AdminSalesModule.class);
    }

    /** The chosen customer's number; null while none is chosen. */
    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    /** Opens the customer list; the customer picked there is the admin-sales customer. */
    @Override
    protected void onStart(AppContext appContext, Context context, Object args) {
        context.startActivity(CustomersActivity.getIntent(context, false));
    }

    @Override
    public boolean onClear() {
        return true;
    }

    /** The customers the phone-sales user may work for. */
    public static class GetCustomers_V1 extends WebServiceV4Request<List<Customer>> {
        public GetCustomers_V1() {
            super("WebServiceMethodsDvse.PhoneSales.GetCustomers_V1");
        }

        @Override
        public List<Customer> fromJSON(WebServiceV4Response response) {
            return Arrays.asList(response.getItem(deserializer.create(), "Customers", Customer[].class));
        }
    }
}

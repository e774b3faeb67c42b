/*
 * Lists the trader's customers for the phone-sales user in single-choice mode, marks the one
 * already chosen, and records a tap as the new choice. The boolean "cis" extra decides which
 * identifier counts: the CRM id is stored in CisModule, or the customer number in
 * AdminSalesModule. The customer list comes from GetCustomers_V1 through RequestDataLoader.
 */
package de.brilevia.modules.adminSales.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.brilevia.modules.adminSales.AdminSalesModule;
import de.brilevia.modules.adminSales.AdminSalesModule.Customer;
import de.brilevia.modules.cis.CisModule;
import de.brilevia.repository.loaders.RequestDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;

/**
 * Phone sales: the customers of the trader, the chosen one checked. A tap chooses the customer
 * by its CRM id for CIS (extra "cis"), else by its number for admin sales.
 */
public class CustomersActivity extends BaseActivity {
    static final String CIS_KEY = "cis";

    public static Intent getIntent(Context context, boolean cis) {
        return new Intent(context, CustomersActivity.class).putExtra(CIS_KEY, cis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_viewer);
        setTitle(getString(R.string.textSpecialAdmin));
        final boolean cis = getIntent().getBooleanExtra(CIS_KEY, false);
        final ListView list = findViewById(R.id.listView);
        // Single-choice mode lets the list keep one checked row, which the
        // simple_list_item_single_choice rows display.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        new RequestDataLoader<>(new AdminSalesModule.GetCustomers_V1()).load(null, result -> {
            getAppContext().onException(result.Exception, this);
            if (result.Exception != null)
                return;
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, result.Data));
            // The comparison is done on text, so a customer number is first turned into a string.
            // For example, Number 1042 becomes "1042" and matches a stored "1042".
            String chosen = getAppContext().getCrmCustomerId();
            for (int i = 0; i < result.Data.size(); i++)
                if (String.valueOf(cis ? result.Data.get(i).Id : result.Data.get(i).Number).equals(chosen))
                    list.setItemChecked(i, true);
            list.setOnItemClickListener((parent, view, position, id) -> {
                Customer customer = result.Data.get(position);
                // The tap only stores the choice in the chosen module; nothing here closes the
                // screen.
                if (cis)
                    getAppContext().getModule(CisModule.class).setCustomerId(customer.Id);
                else
                    AdminSalesModule.get(getAppContext()).setCustomerId(customer.Number);
            });
        });
    }
}

/*
 * Activity for the basket page. It puts three fragments into its layout's containers: the parts
 * basket, the repair-times basket and the totals.
 */
package de.brilevia.modules.basket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.BaseActivity;
import de.brilevia.ui.NavigationRoot;

/** The basket page: the parts basket, the repair-times basket and the totals of both. */
@NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Basket)
public class BasketPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basket_page);
        // Fragments are added only on first creation. After recreation the fragment manager
        // restores them, and adding them again would create duplicates.
        if (savedInstanceState == null) {
            BasketScreen.Fragment basket = new BasketScreen.Fragment();
            basket.setArguments(BasketScreen.getWrapperBundle());
            RepairTimesBasketViewer.Fragment repairTimes = new RepairTimesBasketViewer.Fragment();
            repairTimes.setArguments(RepairTimesBasketViewer.getWrapperBundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.basketContainer, basket, "basket_fragment")
                    .add(R.id.repairTimesContainer, repairTimes, null)
                    .add(R.id.totalsContainer, new BasketTotals.Fragment(), null)
                    .commit();
        }
    }

    /**
     * Starts the page as a new activity from any context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BasketPage.class));
    }
}

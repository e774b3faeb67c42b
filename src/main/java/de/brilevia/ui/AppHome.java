/*
 * Sets up the home screen layout and its AppHomeMenu, then fills the menu. A chosen catalog goes
 * to the catalog activity, and a phone sales entry goes to a drawer action.
 */
package de.brilevia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.brilevia.data.AppHomeMenuItem;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.NavigationDrawerMenuItem.NavigationDrawerMenuItemAction;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.AppHomeMenu;

/** Home screen: the grid of catalogs and extras (AppHomeMenu). */
@NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Catalogs)
public class AppHome extends BaseActivity {

    AppHomeMenu menu;

    public static Intent getIntent(Context context) {
        return new Intent(context, AppHome.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_home);

        // The menu builds its entries inside app_home_container of the layout set just above, so
        // setContentView must come first.
        menu = new AppHomeMenu(getAppContext(), findViewById(R.id.app_home_container));
        menu.onCatalogItemSelected = this::startCatalogActivity;
        // The Info phone sales type maps to the Info drawer action; every other type goes to
        // Admin.
        menu.onPhoneSalesItemSelected = type -> onActionSelected(getAppContext(), this,
                type == AppHomeMenuItem.PhoneSalesType.Info ? NavigationDrawerMenuItemAction.Info : NavigationDrawerMenuItemAction.Admin);
        menu.refresh();
    }
}

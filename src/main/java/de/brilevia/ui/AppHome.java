package de.brilevia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.brilevia.data.NavigationDrawerMenuItem;

/** Home screen: the grid of catalogs and extras (AppHomeMenu). */
@NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Catalogs)
public class AppHome extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, AppHome.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

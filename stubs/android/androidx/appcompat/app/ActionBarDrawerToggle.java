// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle: a DrawerListener that shows the home button on the
// activity's action bar and opens or closes the drawer when it is tapped (android.R.id.home).
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private boolean indicatorEnabled = true;

    /** The two description string ids (0 allowed) are not used. */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    /**
     * androidx instead sets its indicator drawable and its position from the drawer's open state;
     * here syncState just turns on home-as-up on the framework bar.
     */
    public void syncState() {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null && indicatorEnabled)
            bar.setDisplayHomeAsUpEnabled(true);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home || !indicatorEnabled)
            return false;
        int lock = drawerLayout.getDrawerLockMode(Gravity.START);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            if (lock != DrawerLayout.LOCK_MODE_LOCKED_OPEN)
                drawerLayout.closeDrawer(Gravity.START);
        } else if (lock != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(Gravity.START);
        }
        return true;
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        indicatorEnabled = enable;
    }

    public boolean isDrawerIndicatorEnabled() {
        return indicatorEnabled;
    }

    /**
     * Empty here; androidx moves its arrow indicator along with the slide offset.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}

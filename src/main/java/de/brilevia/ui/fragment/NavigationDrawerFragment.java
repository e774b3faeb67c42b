package de.brilevia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The navigation drawer of the screens (layout navigation_drawer, id drawer_layout). A screen with a side panel of its
 * own looks it up by id: setUp gives it the view to slide in over the content, and locks the navigation drawer closed
 * until unlockDrawer.
 */
public class NavigationDrawerFragment extends DrawerLayout {

    View drawerView;

    public NavigationDrawerFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(View drawerView, Activity activity) {
        this.drawerView = drawerView;
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
    }

    public boolean isDrawerOpen() {
        return drawerView.getVisibility() == VISIBLE;
    }

    public void openDrawer() {
        drawerView.setVisibility(VISIBLE);
    }

    /** Closes the panel after delay milliseconds. */
    public void closeDrawer(int delay) {
        postDelayed(() -> drawerView.setVisibility(GONE), delay);
    }

    public void unlockDrawer() {
        setDrawerLockMode(LOCK_MODE_UNLOCKED);
    }
}

package de.brilevia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A side drawer laid out in XML (the screen looks it up by id): setUp gives it the view it slides
 * in and the hosting activity.
 */
public class NavigationDrawerFragment extends FrameLayout {

    public NavigationDrawerFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(View drawerView, Activity activity) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public boolean isDrawerOpen() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void openDrawer() {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void closeDrawer(int delay) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void unlockDrawer() {
        throw new UnsupportedOperationException("not joined yet");
    }
}

package de.brilevia.ui.view.splitLayout;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;

/**
 * Phone split: the first view fills the container, the second view is a side menu that slides in
 * from the gravity side; an action-bar icon opens it.
 */
public class SideMenuLayout extends SplitLayout {

    final int gravity;
    final int iconRes;

    public SideMenuLayout(AppContext appContext, ViewGroup container, int gravity, int iconRes) {
        super(appContext, container);
        this.gravity = gravity;
        this.iconRes = iconRes;
    }

    /** A disabled side menu cannot be opened and its icon is hidden. */
    public void setEnabled(boolean enabled) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

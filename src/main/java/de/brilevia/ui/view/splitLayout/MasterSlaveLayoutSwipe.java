package de.brilevia.ui.view.splitLayout;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;

/**
 * Tablet split: the master view beside the slave view; the slave can be swiped in and out.
 */
public class MasterSlaveLayoutSwipe extends SplitLayout {

    public MasterSlaveLayoutSwipe(AppContext appContext, ViewGroup container) {
        super(appContext, container);
    }
}

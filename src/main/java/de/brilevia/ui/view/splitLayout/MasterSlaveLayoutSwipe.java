/*
 * Builds a side-by-side split inside the container: a LinearLayout, horizontal by default, holds
 * the first view and then the second view at a fixed width, and the row fills the container.
 */
package de.brilevia.ui.view.splitLayout;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;

/**
 * Tablet split: the master view beside the slave view, which is wide enough for its search field.
 */
public class MasterSlaveLayoutSwipe extends SplitLayout {

    public MasterSlaveLayoutSwipe(AppContext appContext, ViewGroup container) {
        super(appContext, container);
        LinearLayout root = new LinearLayout(container.getContext());
        firstView = new FrameLayout(container.getContext());
        secondView = new FrameLayout(container.getContext());
        // Width 0 with weight 1 gives the first view all the width that the second view's fixed
        // width leaves over.
        root.addView(firstView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(secondView, new LinearLayout.LayoutParams(F.convertDpToPixel(container.getContext(), 240), ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

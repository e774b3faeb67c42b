/*
 * One popover at a time, tracked in the static current: getInstance closes any open one and
 * records the new one, show lays a full-size overlay over the parent with a white box holding the
 * fragment, and dismiss removes the fragments and the overlay. A tap on the overlay outside the
 * box closes it, since the box takes its own taps.
 */
package de.brilevia.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A box below an anchor view, laid over the activity's content, that hosts a fragment (tablets);
 * one at a time. A tap beside the box closes it.
 */
public class Popover {

    /**
     * The popover most recently made by getInstance; dismiss clears it.
     */
    static Popover current;

    final Context context;
    final FragmentManager fragmentManager;
    final int width;
    final int height;
    FrameLayout overlay;
    Fragment fragment;

    Popover(Context context, FragmentManager fragmentManager, int width, int height) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.width = width;
        this.height = height;
    }

    /** A popover of the given size in pixels; an open one is closed. */
    public static Popover getInstance(Context context, FragmentManager fragmentManager, int width, int height) {
        dismiss();
        return current = new Popover(context, fragmentManager, width, height);
    }

    public void show(Fragment fragment, Context context, ViewGroup parent, View anchor, int tag) {
        this.fragment = fragment;
        overlay = new FrameLayout(context);
        overlay.setOnClickListener(v -> dismiss());

        FrameLayout box = new FrameLayout(context);
        box.setId(View.generateViewId());
        box.setBackgroundColor(Color.WHITE);
        // Clickable so taps inside the box stop there and never reach the overlay's dismiss
        // listener.
        box.setClickable(true);
        box.setElevation(8);
        // Without an anchor the box sits in the parent's top end corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.END);
        if (anchor != null) {
            int[] anchorPos = new int[2], parentPos = new int[2];
            anchor.getLocationInWindow(anchorPos);
            parent.getLocationInWindow(parentPos);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Aligns the box's right edge with the anchor's right edge, just below the anchor,
            // clamped at zero. Example: anchor at x 900, parent at x 100, anchor width 48, box
            // width 400 give a left margin of 448.
            params.leftMargin = Math.max(0, anchorPos[0] - parentPos[0] + anchor.getWidth() - width);
            params.topMargin = Math.max(0, anchorPos[1] - parentPos[1] + anchor.getHeight());
        }
        overlay.addView(box, params);
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The box's generated id serves as the fragment's container, and the tag is the number as
        // text.
        fragmentManager.beginTransaction().add(box.getId(), fragment, String.valueOf(tag)).commitAllowingStateLoss();
    }

    /** Closes the open popover; true when one was showing. */
    public static boolean dismiss() {
        Popover popover = current;
        // Cleared first, so a popover never shown or already removed is simply forgotten.
        current = null;
        if (popover == null || popover.overlay == null || popover.overlay.getParent() == null)
            return false;
        FragmentTransaction transaction = popover.fragmentManager.beginTransaction().remove(popover.fragment);
        for (Fragment fragment : popover.fragmentManager.getFragments()) // its pages go with it; a page it opened stays
            if (popover.overlay.findViewById(fragment.getId()) != null) transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
        ((ViewGroup) popover.overlay.getParent()).removeView(popover.overlay);
        return true;
    }
}

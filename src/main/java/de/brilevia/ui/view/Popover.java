package de.brilevia.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** A popup window next to an anchor view that hosts a fragment (tablets); one at a time. */
public class Popover {

    static Popover current;

    final Context context;
    final FragmentManager fragmentManager;
    final int width;
    final int height;
    PopupWindow window;

    Popover(Context context, FragmentManager fragmentManager, int width, int height) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.width = width;
        this.height = height;
    }

    /** A popover of the given size in pixels. */
    public static Popover getInstance(Context context, FragmentManager fragmentManager, int width, int height) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public void show(Fragment fragment, Context context, ViewGroup parent, View anchor, int tag) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Closes the open popover; true when one was showing. */
    public static boolean dismiss() {
        Popover popover = current;
        current = null;
        if (popover == null || popover.window == null || !popover.window.isShowing())
            return false;
        popover.window.dismiss();
        return true;
    }
}

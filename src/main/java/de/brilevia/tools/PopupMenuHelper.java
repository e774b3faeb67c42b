package de.brilevia.tools;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import de.brilevia.core.F;

/**
 * Shows a popup menu from a menu resource at an anchor view. onPrepare adjusts the items before it
 * shows; onClick handles a tap and returns true when it handled it. Both get the controller.
 */
public class PopupMenuHelper {

    public static <C> PopupMenu show(Context context, View anchor, int menuRes, final C controller,
                                     F.Action2<Menu, C> onPrepare, final F.Function2<MenuItem, C, Boolean> onClick) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.inflate(menuRes);
        F.Actions.perform(onPrepare, popup.getMenu(), controller);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onClick != null && Boolean.TRUE.equals(onClick.perform(item, controller));
            }
        });
        popup.show();
        return popup;
    }
}

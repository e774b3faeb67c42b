// Stand-in for androidx.core.view.MenuItemCompat: forwards to the framework MenuItem (an expand listener returning
// false cancels the expansion; the collapse callback comes on collapse).
package androidx.core.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {
    public interface OnActionExpandListener {
        boolean onMenuItemActionExpand(MenuItem item);

        boolean onMenuItemActionCollapse(MenuItem item);
    }

    private MenuItemCompat() {
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }

    public static boolean collapseActionView(MenuItem item) {
        return item.collapseActionView();
    }

    public static MenuItem setOnActionExpandListener(MenuItem item, final OnActionExpandListener listener) {
        return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem i) {
                return listener.onMenuItemActionExpand(i);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem i) {
                return listener.onMenuItemActionCollapse(i);
            }
        });
    }
}

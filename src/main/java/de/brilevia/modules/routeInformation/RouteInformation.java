package de.brilevia.modules.routeInformation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.routeInformation.repository.data.RouteInfo;
import de.brilevia.ui.view.generic.StatelessController;

/** Loads the route information (next delivery tour) and reports it to onDataChanged. */
public class RouteInformation extends StatelessController {

    F.Action<RouteInfo> onDataChanged;

    public RouteInformation(AppContext appContext, ViewGroup container) {
        super(appContext, container);
    }

    public void setOnDataChanged(F.Action<RouteInfo> onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    @Override
    public void refresh() {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    protected void onDestroy() {
    }

    /** The route information in a popover next to the anchor (tablets). */
    public static class Popover {
        public static void show(Context context, FragmentManager fragmentManager, int width, int height, ViewGroup parent, View anchor) {
            throw new UnsupportedOperationException("not joined yet");
        }
    }
}

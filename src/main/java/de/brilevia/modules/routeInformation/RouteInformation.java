/*
 * Shows the departure and arrival time of the route information as two centered lines in a
 * TextView added to the given container. refresh fetches a RouteInfo through WebServiceV4 on a
 * background loader; only a successful result replaces the text and is passed on to the
 * onDataChanged callback. Holder wraps the controller in a fragment, and Popover shows that
 * fragment anchored to a view. The loader is owned per instance and cancelled in onDestroy.
 */
package de.brilevia.modules.routeInformation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.routeInformation.repository.data.RouteInfo;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

/** Loads the route information (next delivery tour), shows it and reports it to onDataChanged. */
public class RouteInformation extends StatelessController {

    /**
     * Set through setOnDataChanged and read only after a successful load, so a callback set after
     * refresh still gets that load's data.
     */
    F.Action<RouteInfo> onDataChanged;
    final TextView text;

    /**
     * run executes off the UI thread and throws request failures into the result. refresh
     * therefore only has to check isSuccessful.
     */
    final IDataLoader<Void, RouteInfo> loader = new AsyncDataLoader<Void, RouteInfo>() {
        @Override
        protected RouteInfo run(Handler handler, Void input) throws Exception {
            return WebServiceV4.getInstance().getResponseData(new GetRouteInfo_V1());
        }
    };

    public RouteInformation(AppContext appContext, ViewGroup container) {
        super(appContext, container);
        text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // An empty RouteInfo has both dates null, so the placeholder text appears in both lines
        // until the first successful refresh.
        text.setText(Helper.formatTime(getContext(), new RouteInfo()));
        container.addView(text);
    }

    public void setOnDataChanged(F.Action<RouteInfo> onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    @Override
    public void refresh() {
        loader.load(null, result -> {
            // An unsuccessful result leaves the previous text in place and does not call
            // onDataChanged.
            if (result.isSuccessful()) {
                text.setText(Helper.formatTime(getContext(), result.Data));
                // The text is updated before the callback runs, so listeners see the screen
                // already showing the new times.
                F.Actions.perform(onDataChanged, result.Data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a load still in progress when the controller goes away.
        loader.cancel();
    }

    static class GetRouteInfo_V1 extends WebServiceV4Request<RouteInfo> {
        GetRouteInfo_V1() {
            super("WebServiceMethodsDvse.RouteInformation.GetRouteInfo_V1");
            // The service's dates must match this pattern exactly: a date, a 'T', then time to the
            // second, with no fraction or zone part.
            deserializer.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        }

        @Override
        public RouteInfo fromJSON(WebServiceV4Response response) {
            // Reads the object under the "RouteInfo" key of the response into the RouteInfo
            // fields.
            return response.getItem(deserializer.create(), "RouteInfo", RouteInfo.class);
        }
    }

    /** The page of the popover: the route information of the user. */
    public static class Holder extends ControllerFragment<RouteInformation> {
        @Override
        protected RouteInformation createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
            return new RouteInformation(appContext, container);
        }
    }

    /** The route information in a popover next to the anchor (tablets); width and height in dp. */
    public static class Popover {
        public static void show(Context context, FragmentManager fragmentManager, int width, int height, ViewGroup parent, View anchor) {
            Holder holder = new Holder();
            // The arguments are an empty bundle, because the controller needs no parameters.
            holder.setArguments(new Bundle());
            // The dp sizes are converted to pixels for the current screen before the popover is
            // created.
            de.brilevia.ui.view.Popover.getInstance(context, fragmentManager,
                    (int) Utils.convertDpToPixel(width, context), (int) Utils.convertDpToPixel(height, context))
                    .show(holder, context, parent, anchor, 2);
        }
    }
}

package de.brilevia.modules.routeInformation;

import android.content.Context;
import android.text.format.DateFormat;

import de.brilevia.modules.routeInformation.repository.data.RouteInfo;

import java.util.Date;

/** Texts of the route information. */
public class Helper {

    /** Two lines: departure and arrival time of the tour, "-- -- --" for a missing one. */
    public static String formatTime(Context context, RouteInfo info) {
        return formatTime(context, info.Departure) + "\n" + formatTime(context, info.Arrival);
    }

    static String formatTime(Context context, Date date) {
        return date == null ? "-- -- --" : DateFormat.getTimeFormat(context).format(date);
    }
}

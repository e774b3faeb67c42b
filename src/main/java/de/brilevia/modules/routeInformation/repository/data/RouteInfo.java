package de.brilevia.modules.routeInformation.repository.data;

import java.util.Date;

/** The next delivery tour of the trader for the user, as the web service sends it. */
public class RouteInfo {
    /** When the tour leaves the trader (order deadline). */
    public Date Departure;
    /** When the tour arrives at the user. */
    public Date Arrival;
}

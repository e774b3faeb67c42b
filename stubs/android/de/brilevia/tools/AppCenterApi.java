// Stand-in for Microsoft App Center (crash reports and analytics): there is no such service here,
// so starting it only logs with which app secret it would start.
package de.brilevia.tools;

import android.util.Log;

import de.brilevia.app.AppContext;

public class AppCenterApi {
    public static void start(AppContext appContext) {
        Log.i("AppCenter", "start " + appContext.getConfig().getClientConfig().getAppCenterSecret());
    }
}

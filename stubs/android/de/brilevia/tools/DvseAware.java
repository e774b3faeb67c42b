// Stand-in for the DVSE "aware" service, where an installed app registers itself: there is no
// such service here, so the registration is only logged.
package de.brilevia.tools;

import android.content.Context;
import android.util.Log;

public class DvseAware {
    public static void registerAppRequest(Context context) {
        Log.i("DvseAware", "register " + context.getPackageName());
    }
}

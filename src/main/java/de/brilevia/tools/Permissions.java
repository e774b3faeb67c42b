package de.brilevia.tools;

import android.content.pm.PackageManager;

/** Permission helpers. */
public class Permissions {

    /** True when results exist for all permissions and every one was granted. */
    public static boolean granted(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null || grantResults.length == 0 || grantResults.length != permissions.length)
            return false;
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }
}

package de.brilevia.util;

import android.app.Activity;
import android.app.AlertDialog;

import de.brilevia.teccat.core.R;

/** Shows an error (with its code, when there is one) as a dialog over the activity. */
public class Error {
    public static void show(Integer code, Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        String message = code != null ? activity.getString(R.string.textFehler) + " (" + code + ")" : activity.getString(R.string.textFehler);
        AlertDialog dialog = Utils.getAlertDialogBuilder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        Utils.ensureDialogButtonsTheme(dialog, activity.getResources());
    }
}

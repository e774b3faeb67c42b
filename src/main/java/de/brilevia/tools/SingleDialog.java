package de.brilevia.tools;

import android.app.AlertDialog;
import android.content.Context;

/** Keeps at most one dialog: registering a new one dismisses the previous one. */
public class SingleDialog {

    static AlertDialog current;

    /** Returns the given dialog, now the single one; show it through the returned reference. */
    public static AlertDialog getInstance(Context context, AlertDialog dialog) {
        if (current != null && current != dialog && current.isShowing())
            current.dismiss();
        current = dialog;
        return dialog;
    }

    /** Dismisses and forgets the single dialog. */
    public static void destroy() {
        if (current != null && current.isShowing())
            current.dismiss();
        current = null;
    }
}

package de.brilevia.ui;

import android.content.Context;

import de.brilevia.util.Utils;

/**
 * Dialog that lists the Eurotax cars of a vehicle type and hands the chosen car id back.
 */
public class EurotaxCategories {

    public static void show(Context context, int ktypId, String title, Utils.Action<Long> onCarId) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

/*
 * Shows a short toast telling the user that an item was added to the basket.
 */
package de.brilevia.tools;

import android.content.Context;
import android.widget.Toast;

import de.brilevia.teccat.core.R;

/** Short notices to the user. */
public class Notify {
    public static void addToBasket(Context context) {
        Toast.makeText(context, R.string.textAddedToBasket, Toast.LENGTH_SHORT).show();
    }
}

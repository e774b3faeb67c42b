package de.brilevia.modules.basket;

import android.widget.TextView;

import de.brilevia.app.AppContext;

/** Which basket prices are shown and how they are highlighted. */
public class Helper {

    public static boolean showPurchasePrice(AppContext appContext) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static boolean showSalesPrice(AppContext appContext) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static void setPriceHighlights(AppContext appContext, TextView purchasePrice, TextView salesPrice) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

package de.brilevia.modules.erp;

import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.enums.erp.EPriceCode;

/** Which ERP prices are shown and how they are highlighted. */
public class Helper {

    /** Highlights the price the user's settings put first (net or gross). */
    public static void setPriceHighlights(AppContext appContext, TextView netto, TextView brutto) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static boolean showPrice(AppContext appContext, EPriceCode priceCode) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /** Whether the index-th price of this code is listed in the ERP information. */
    public static boolean showPriceInErpInfos(AppContext appContext, EPriceCode priceCode, int index) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

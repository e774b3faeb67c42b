package de.brilevia.modules.erp;

import android.graphics.Typeface;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.enums.erp.EPriceCode;

/**
 * Which ERP prices are shown and how they are highlighted. Purchase prices are hidden by the
 * price filter of the settings and, outside the ERP information, by the client configuration.
 */
public class Helper {

    /** Highlights the price the user's settings put first (net or gross). */
    public static void setPriceHighlights(AppContext appContext, TextView netto, TextView brutto) {
        boolean gross = hidePurchasePrice(appContext);
        netto.setTypeface(null, gross ? Typeface.NORMAL : Typeface.BOLD);
        brutto.setTypeface(null, gross ? Typeface.BOLD : Typeface.NORMAL);
    }

    public static boolean showPrice(AppContext appContext, EPriceCode priceCode) {
        return priceCode != EPriceCode.ek || !hidePurchasePrice(appContext);
    }

    /** Whether the index-th price of this code is listed in the ERP information. */
    public static boolean showPriceInErpInfos(AppContext appContext, EPriceCode priceCode, int index) {
        return priceCode != EPriceCode.ek || !appContext.getConfig().getAppConfig().getPriceFilter();
    }

    static boolean hidePurchasePrice(AppContext appContext) {
        return appContext.getConfig().getAppConfig().getPriceFilter() || appContext.getConfig().getClientConfig().hidePurchasePriceExceptErpInfos();
    }
}

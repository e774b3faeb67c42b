/*
 * Answers basket price questions through the ERP module's helper: purchase prices use price code
 * ek, sales prices use vk, and the highlight setter passes both price views on unchanged.
 */
package de.brilevia.modules.basket;

import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.enums.erp.EPriceCode;

/** Which basket prices are shown and how they are highlighted. */
public class Helper {

    public static boolean showPurchasePrice(AppContext appContext) {
        return de.brilevia.modules.erp.Helper.showPrice(appContext, EPriceCode.ek);
    }

    public static boolean showSalesPrice(AppContext appContext) {
        return de.brilevia.modules.erp.Helper.showPrice(appContext, EPriceCode.vk);
    }

    public static void setPriceHighlights(AppContext appContext, TextView purchasePrice, TextView salesPrice) {
        de.brilevia.modules.erp.Helper.setPriceHighlights(appContext, purchasePrice, salesPrice);
    }
}

/*
 * Holds one price amount with its currency, code and batch size, plus null-tolerant helpers that
 * callers can use on a price that may be missing.
 */
package de.brilevia.modules.erp.repository.data;

import java.io.Serializable;

import de.brilevia.enums.erp.EPriceCode;

/** A price for BatchSize pieces. */
public class PriceValue implements Serializable {
    public Double Value;
    public String Currency;
    /**
     * Neither constructor sets it, so every price starts as a price for one piece.
     */
    public int BatchSize = 1;
    public EPriceCode PriceCode;

    public PriceValue() {
    }

    public PriceValue(Double value, String currency, EPriceCode priceCode) {
        this.Value = value;
        this.Currency = currency;
        this.PriceCode = priceCode;
    }

    /** The price code, unbekannt for a missing price or code. */
    public static EPriceCode getPriceCode(PriceValue priceValue) {
        return (priceValue != null && priceValue.PriceCode != null) ? priceValue.PriceCode : EPriceCode.unbekannt;
    }

    public static boolean isNullOrEmpty(PriceValue priceValue) {
        return priceValue == null || priceValue.Value == null;
    }
}

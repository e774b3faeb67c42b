package de.brilevia.modules.basket;

import de.brilevia.data.AsyncData;
import de.brilevia.modules.erp.repository.data.PriceValue;

/**
 * Sent when the sales total of the article basket changes (loading, failed or a new price).
 */
public class ArticleTotalsChangedEventArgs {
    public final AsyncData<PriceValue> Totals;

    public ArticleTotalsChangedEventArgs(AsyncData<PriceValue> totals) {
        this.Totals = totals;
    }
}

package de.brilevia.modules.basket;

import de.brilevia.data.AsyncData;
import de.brilevia.modules.erp.repository.data.PriceValue;

/**
 * Sent when the price total of the repair-times basket changes (loading, failed or a new price).
 */
public class RepairTimesTotalsChangedEventArgs {
    public final AsyncData<PriceValue> Totals;

    public RepairTimesTotalsChangedEventArgs(AsyncData<PriceValue> totals) {
        this.Totals = totals;
    }
}

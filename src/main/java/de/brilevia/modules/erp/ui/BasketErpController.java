package de.brilevia.modules.erp.ui;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.ui.view.generic.AndroidAware;

/**
 * The ERP block of one basket row: the article is already in the basket, so there is no buy
 * button; the totals for the row's quantity are shown.
 */
public class BasketErpController extends ErpController {

    /** The data last told to the listener: the row's stored data comes back on every bind. */
    ErpData notified;

    public BasketErpController(AppContext appContext, ViewGroup container, AndroidAware androidAware) {
        super(appContext, container, null, false, true, androidAware);
    }

    /**
     * The listener redraws the basket list, which binds the row again: it hears of each data only
     * once, or the list would redraw itself for ever.
     */
    @Override
    public void setOnErpDataLoaded(final F.Action2<ErpController, ErpData> listener) {
        super.setOnErpDataLoaded(listener == null ? null : new F.Action2<ErpController, ErpData>() {
            @Override
            public void perform(ErpController controller, ErpData data) {
                if (data == notified) return;
                notified = data;
                listener.perform(controller, data);
            }
        });
    }

    @Override
    protected boolean showTotalPrices() {
        return true;
    }
}

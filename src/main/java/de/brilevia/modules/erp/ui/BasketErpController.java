package de.brilevia.modules.erp.ui;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.erp.ErpModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.ui.view.generic.AndroidAware;

/**
 * The ERP block of one basket row: the article is already in the basket, so there is no buy
 * button; the totals for the row's quantity are shown.
 */
public class BasketErpController extends ErpController {

    /** The data stored on the row's article before this refresh: the list has heard of it when it came. */
    ErpData stored;

    public BasketErpController(AppContext appContext, ViewGroup container, AndroidAware androidAware) {
        super(appContext, container, null, false, true, androidAware);
    }

    @Override
    public void refresh(ErpLightIn erpLightIn, boolean canDownload) {
        stored = ErpModule.getStored(erpLightIn);
        super.refresh(erpLightIn, canDownload);
    }

    /**
     * The listener redraws the basket list, which binds its rows again, and a bind gives the
     * stored data at once: the listener hears only of data new to the row, or the list would
     * redraw itself for ever.
     */
    @Override
    public void setOnErpDataLoaded(final F.Action2<ErpController, ErpData> listener) {
        super.setOnErpDataLoaded(listener == null ? null : new F.Action2<ErpController, ErpData>() {
            @Override
            public void perform(ErpController controller, ErpData data) {
                if (data != stored) listener.perform(controller, data);
            }
        });
    }

    @Override
    protected boolean showTotalPrices() {
        return true;
    }
}

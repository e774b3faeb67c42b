package de.brilevia.modules.basket.ui;

import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.object.BasketArticle;
import de.brilevia.ui.view.generic.StatelessController;

import java.util.List;

/**
 * Loads the ERP data of all basket items in one go, per stock location, stores it on each
 * article for its quantity and refreshes the grid rows (tagged erpRefreshOnly) when done.
 */
public class BasketBulkErpController extends StatelessController {
    final GridView gridView;
    F.Action<F.AsyncResult<List<ErpData>>> onDataLoaded;

    public BasketBulkErpController(AppContext appContext, GridView gridView) {
        super(appContext, gridView);
        this.gridView = gridView;
    }

    public void setOnDataLoaded(F.Action<F.AsyncResult<List<ErpData>>> onDataLoaded) {
        this.onDataLoaded = onDataLoaded;
    }

    /**
     * Starts loading the ERP data the items do not have yet.
     */
    public void refresh(List<BasketArticle> items) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /**
     * Cancels the pending load of one stock location.
     */
    public void cancel(String locationId) {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    public void refresh() {
        throw new UnsupportedOperationException("not joined yet");
    }

    @Override
    protected void onDestroy() {
        throw new UnsupportedOperationException("not joined yet");
    }
}

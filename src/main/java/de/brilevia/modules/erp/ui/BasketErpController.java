package de.brilevia.modules.erp.ui;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.ui.view.generic.AndroidAware;

/**
 * The ERP block of one basket row: the article is already in the basket, so there is no buy
 * button; the totals for the row's quantity are shown.
 */
public class BasketErpController extends ErpController {

    public BasketErpController(AppContext appContext, ViewGroup container, AndroidAware androidAware) {
        super(appContext, container, null, false, true, androidAware);
    }

    @Override
    protected boolean showTotalPrices() {
        return true;
    }
}

package de.brilevia.modules.erp.ui;

import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.ui.view.generic.AndroidAware;

/**
 * The ERP block (prices, availability, buy button) of one article list row.
 */
public class ArticleListErpController extends ErpController {

    public ArticleListErpController(AppContext appContext, ViewGroup container, Integer kTypNr, AndroidAware androidAware) {
        super(appContext, container, kTypNr, androidAware);
    }

    /** A row loads the ERP data its article does not have yet itself; the list loads none for it. */
    @Override
    public void refresh(ErpLightIn erpLightIn, boolean canDownload) {
        super.refresh(erpLightIn, true);
    }
}

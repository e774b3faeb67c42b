package de.brilevia.modules.erp;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.repository.IDataLoader;

/** ERP module: prices and availability of articles. */
public class ErpModule extends AppModule {

    public ErpModule(AppContext appContext) {
        super(appContext);
    }

    public void onStart(AppContext appContext, Context activity, Object args) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public IDataLoader<ErpLightIn, ErpData> getErpDataLoader(EContextId contextId) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

package de.brilevia.modules.erp;

import android.content.Context;
import android.os.Bundle;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.core.F;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.repository.ErpDataLoader;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;

import java.util.Collections;
import java.util.List;

/** ERP module: prices and availability of articles. */
public class ErpModule extends AppModule {

    public ErpModule(AppContext appContext) {
        super(appContext);
    }

    /** Opens the ERP information; args is the bundle of ErpInformation.Activity. */
    public void onStart(AppContext appContext, Context activity, Object args) {
        ErpInformation.Activity.show(activity, ErpInformation.Activity.class, (Bundle) args);
    }

    /**
     * ERP data of one article and quantity. Data already stored on the article is given at once;
     * otherwise it is requested, unless the precondition of load gives false.
     */
    public IDataLoader<ErpLightIn, ErpData> getErpDataLoader(EContextId contextId) {
        final ErpDataLoader loader = getBulkErpDataLoader(contextId);
        return new IDataLoader<ErpLightIn, ErpData>() {
            @Override
            public void load(ErpLightIn input, final LoaderCallback<ErpData> callback) {
                ErpData stored = getStored(input);
                if (stored != null) {
                    callback.perform(new F.AsyncResult<>(stored));
                    return;
                }
                loader.load(Collections.singletonList(input), new LoaderCallback<List<ErpData>>() {
                    @Override
                    public void perform(F.AsyncResult<List<ErpData>> result) {
                        callback.perform(new F.AsyncResult<>(result.Data.get(0)));
                    }
                });
            }

            @Override
            public void load(ErpLightIn input, LoaderCallback<ErpData> callback, F.Function<ErpLightIn, Boolean> onBeforeLoad) {
                if (getStored(input) != null || onBeforeLoad == null || Boolean.TRUE.equals(onBeforeLoad.perform(input)))
                    load(input, callback);
            }

            @Override
            public void cancel() {
                loader.cancel();
            }
        };
    }

    /** ERP data of several articles in one request; each is stored on its article. */
    public ErpDataLoader getBulkErpDataLoader(EContextId contextId) {
        return new ErpDataLoader(contextId);
    }

    public static ErpData getStored(ErpLightIn input) {
        return input.article.getErpData(F.defaultIfNull(input.Quantity, 1));
    }
}

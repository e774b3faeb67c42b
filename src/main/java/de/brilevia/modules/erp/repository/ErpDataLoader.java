package de.brilevia.modules.erp.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.erp.repository.ws.GetErpInformation_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.ws.WebServiceV4;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ERP data of several articles in one request and stores each on its article for its
 * quantity (Article.setErpData). A failed request gives every article ERP data with the exception.
 */
public class ErpDataLoader extends AsyncDataLoader<List<ErpLightIn>, List<ErpData>> {
    final EContextId contextId;

    public ErpDataLoader(EContextId contextId) {
        this.contextId = contextId;
    }

    @Override
    protected List<ErpData> run(Handler handler, List<ErpLightIn> input) {
        List<Item> items = new ArrayList<>();
        for (ErpLightIn in : input)
            items.add(ErpConverter.fromErpLightIn(in, contextId));
        try {
            return WebServiceV4.getInstance().getResponseData(new GetErpInformation_V1(items));
        } catch (Exception ex) {
            List<ErpData> result = new ArrayList<>();
            for (ErpLightIn in : input) {
                ErpData data = new ErpData();
                data.Exception = ex;
                result.add(data);
            }
            return result;
        }
    }

    @Override
    public void load(final List<ErpLightIn> input, final LoaderCallback<List<ErpData>> callback) {
        super.load(input, new LoaderCallback<List<ErpData>>() {
            @Override
            public void perform(F.AsyncResult<List<ErpData>> result) {
                // Stored on the main thread, where the screens read it.
                for (int i = 0; result.Data != null && i < input.size(); i++)
                    input.get(i).article.setErpData(result.Data.get(i), F.defaultIfNull(input.get(i).Quantity, 1));
                callback.perform(result);
            }
        });
    }
}

/*
 * Wraps the batched ERP information request. The request items go out under "Items", and the
 * response's "Items" array is read back element by element into ErpData in the same order. This
 * lets callers match answers to request items by index.
 */
package de.brilevia.modules.erp.repository.ws;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WebServiceMethodsDvse.Erp.GetErpInformation.GetErpInformation_V1: the ERP data of the items, one
 * answer per item in their order ("Items"). An item the ERP rejects answers {"Error": {Code,
 * Message}}, which becomes the Exception of its ERP data.
 */
public class GetErpInformation_V1 extends WebServiceV4Request<List<ErpData>> {
    final List<Item> items;

    public GetErpInformation_V1(List<Item> items) {
        super("WebServiceMethodsDvse.Erp.GetErpInformation.GetErpInformation_V1");
        this.items = items;
    }

    @Override
    public void setData(Map<String, Object> data) {
        super.setData(data);
        // Put after the base data, so this value replaces any "Items" entry the base class may
        // have set.
        data.put("Items", items);
    }

    @Override
    public List<ErpData> fromJSON(WebServiceV4Response response) {
        Gson gson = deserializer.create();
        List<ErpData> result = new ArrayList<>();
        for (JsonElement element : response.getItem(gson, "Items", JsonArray.class)) {
            JsonObject error = element.getAsJsonObject().getAsJsonObject("Error");
            // An element carrying an Error object is not deserialized. Its ErpData stays empty
            // apart from the exception, but it still takes its place in the list, so indexes stay
            // aligned with the request.
            ErpData data = error == null ? gson.fromJson(element, ErpData.class) : new ErpData();
            if (error != null)
                data.Exception = new WebApplicationException(error.get("Code").getAsInt(), error.get("Message").getAsString());
            result.add(data);
        }
        return result;
    }
}

/*
 * Same request as the version-1 class but names the SendOrder_V2 method. It still sends an
 * Order_V1 with its items and reads a SendOrderOut_V1 reply.
 */
package de.brilevia.modules.basket.repository.ws;

import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.erp.repository.ws.data.Order_V1;
import de.brilevia.modules.erp.repository.ws.data.SendOrderOut_V1;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/** WebServiceMethodsDvse.Erp.SendOrder.SendOrder_V2: sends the order head and its ERP items. */
public class MSendOrder_V2 extends WebServiceV4Request<SendOrderOut_V1> {
    final Order_V1 order;
    final List<Item> items;

    public MSendOrder_V2(Order_V1 order, List<Item> items) {
        super("WebServiceMethodsDvse.Erp.SendOrder.SendOrder_V2");
        this.order = order;
        this.items = items;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // The base fields go in first. The two puts below replace any base entry with the same
        // key.
        super.setData(data);
        data.put("Order", order);
        data.put("Items", items);
    }

    @Override
    public SendOrderOut_V1 fromJSON(WebServiceV4Response responseData) {
        return responseData.getItem(SendOrderOut_V1.class);
    }
}

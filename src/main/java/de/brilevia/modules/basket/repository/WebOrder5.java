package de.brilevia.modules.basket.repository;

import android.net.Uri;

import de.brilevia.app.AppContext;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.modules.basket.repository.data.WebOrder;
import de.brilevia.modules.login.repository.ws.data.CustomerUserModuleMainExternSystem_V2;

import java.nio.charset.StandardCharsets;

/**
 * Attaches the web order page (WebOrder) to a sent order where the dealer finishes orders on the
 * web: the selected ERP system 5 is the web shop, whose page gets the order id posted.
 */
public class WebOrder5 {
    static final int WEB_ORDER_SYSTEM = 5;

    /**
     * Does nothing for a null response.
     */
    public static void setWebOrderUrl(AppContext appContext, SendOrderResponse response) {
        CustomerUserModuleMainExternSystem_V2 system = appContext.getConfig().getUserConfig().getSelectedExternSys();
        if (response == null || system == null || system.Id == null || system.Id != WEB_ORDER_SYSTEM)
            return;
        WebOrder order = new WebOrder();
        order.Url = Uri.parse(system.Url);
        order.Data = ("OrderId=" + Uri.encode(response.OrderId)).getBytes(StandardCharsets.UTF_8);
        response.WebOrder = order;
    }
}

package de.brilevia.modules.erp.repository;

import java.util.List;

import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.object.BasketArticle;

/** Conversions between ERP items and the app's ERP data and basket. */
public class ErpConverter {

    public static ErpData convertErpData(Item item) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static List<Item> fromBasket(List<BasketArticle> items, String location, boolean useStandardOrder, EContextId contextId) {
        throw new UnsupportedOperationException("not joined yet");
    }

    public static List<Item> fromBasket(List<BasketArticle> items, String location, boolean useStandardOrder, EContextId contextId, String paymentMode) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

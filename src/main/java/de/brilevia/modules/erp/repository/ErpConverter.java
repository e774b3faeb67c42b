/*
 * Translates between the ERP web service's Item and the app's objects. An answered Item becomes
 * ErpData: its prices are sorted into purchase, sales and promotion slots, and its availability is
 * copied from its first stock location. Request Items are built from an ErpLightIn or from each
 * basket position. fromBasket builds each position through fromErpLightIn, so order items get the
 * same part numbers, quantity default and context id as a single query, plus the order flags.
 */
package de.brilevia.modules.erp.repository;

import java.util.ArrayList;
import java.util.List;

import de.brilevia.enums.erp.EContextId;
import de.brilevia.enums.erp.EPriceCode;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.erp.repository.data.Location;
import de.brilevia.modules.erp.repository.data.Price;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.modules.erp.repository.data.Quantity;
import de.brilevia.object.BasketArticle;

/** Conversions between ERP items and the app's ERP data and basket. */
public class ErpConverter {

    /** Prices by their code; availability and its text from the first stock location. */
    public static ErpData convertErpData(Item item) {
        ErpData data = new ErpData();
        data.Item = item;
        data.IsCompleteHint = true;
        if (item.Prices != null)
            for (Price price : item.Prices) {
                // A price without a code maps to unbekannt, which matches none of the three slots
                // below, so it is dropped. When several prices share a code, the later one
                // overwrites the earlier.
                EPriceCode code = price.PriceCode == null ? EPriceCode.unbekannt : EPriceCode.get(price.PriceCode);
                PriceValue value = new PriceValue(price.Value, price.CurrencyCode, code);
                if (code == EPriceCode.ek)
                    data.PurchasePrice = value;
                else if (code == EPriceCode.vk)
                    data.SalesPrice = value;
                else if (code == EPriceCode.promotion)
                    data.PromotionPrice = value;
            }
        // Only the first location counts. With a missing or empty location list, availability, its
        // description and its icon stay null.
        if (item.Locations != null && !item.Locations.isEmpty()) {
            Location location = item.Locations.get(0);
            data.Availability = location.Availability;
            data.AvailDescription = location.AvailabilityDescription;
            data.AvailIconUrl = location.AvailabilityIcon;
        }
        return data;
    }

    /** The request item of an ERP query for the article, quantity and stock location. */
    public static Item fromErpLightIn(ErpLightIn in, EContextId contextId) {
        Item item = new Item();
        item.PartNr = in.article.EArtNr;
        item.TraderPartNr = in.article.KArtNr;
        item.RequestedQuantity = new Quantity();
        // A null quantity is requested as 1. For example, Quantity 3 gives "3" and null gives "1".
        item.RequestedQuantity.Value = String.valueOf(in.Quantity != null ? in.Quantity : 1);
        item.StockLocationId = in.LocationId;
        item.ContextId = contextId;
        return item;
    }

    /**
     * The same as the full overload, with no payment mode.
     */
    public static List<Item> fromBasket(List<BasketArticle> items, String location, boolean useStandardOrder, EContextId contextId) {
        return fromBasket(items, location, useStandardOrder, contextId, null);
    }

    /** The basket positions as order items, each from the given stock location, else its own. */
    public static List<Item> fromBasket(List<BasketArticle> items, String location, boolean useStandardOrder, EContextId contextId, String paymentMode) {
        List<Item> result = new ArrayList<>();
        for (BasketArticle article : items) {
            // A non-null location overrides every position's own location. With null, each
            // position keeps its own, so a basket with rows at two stores yields two different
            // StockLocationIds.
            String locationId = location != null ? location : article.getLocationId();
            Item item = fromErpLightIn(ErpLightIn.fromArticle(article.article, article.getQuantity(), locationId), contextId);
            item.StandardOrder = useStandardOrder;
            item.PaymentMode = paymentMode;
            result.add(item);
        }
        return result;
    }
}

package de.brilevia.modules.basket.repository.data;

import de.brilevia.object.BasketArticle;

import java.util.List;

/**
 * The basket items and options an order was sent with.
 */
public class SendOrderRequest {
    public List<BasketArticle> Items;
    public OrderOptions Options;

    public SendOrderRequest(List<BasketArticle> items, OrderOptions options) {
        this.Items = items;
        this.Options = options;
    }
}

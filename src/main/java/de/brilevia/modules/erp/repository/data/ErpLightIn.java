package de.brilevia.modules.erp.repository.data;

import de.brilevia.object.Article;

/**
 * Input of an ERP request: the article, the quantity and optionally the stock location.
 */
public class ErpLightIn {
    public Article article;
    public Integer Quantity;
    public String LocationId;

    public static ErpLightIn fromArticle(Article article, int quantity) {
        return fromArticle(article, quantity, null);
    }

    public static ErpLightIn fromArticle(Article article, int quantity, String locationId) {
        ErpLightIn result = new ErpLightIn();
        result.article = article;
        result.Quantity = quantity;
        result.LocationId = locationId;
        return result;
    }
}

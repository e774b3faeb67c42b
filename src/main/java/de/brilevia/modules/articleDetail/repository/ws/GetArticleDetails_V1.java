/*
 * Builds the article detail request for one article in a catalogue. The constructor names the
 * service method and keeps the inputs, and setData adds the parameters after the base entries.
 * fromJSON turns the response item into an ArticleDetail.
 */
package de.brilevia.modules.articleDetail.repository.ws;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.object.Article;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Map;

/**
 * WebServiceMethodsDvse.Parts.GetArticleDetails.GetArticleDetails_V1: the detail of an article
 * (by KArtNr) in a catalogue, with the vehicle attributes of the vehicle type KTypNr if given.
 */
public class GetArticleDetails_V1 extends WebServiceV4Request<ArticleDetail> {
    final ECatalogType catalogType;
    final Article article;
    final Integer kTypNr;

    public GetArticleDetails_V1(ECatalogType catalogType, Article article, Integer kTypNr) {
        super("WebServiceMethodsDvse.Parts.GetArticleDetails.GetArticleDetails_V1");
        this.catalogType = catalogType;
        this.article = article;
        this.kTypNr = kTypNr;
    }

    @Override
    public void setData(Map<String, Object> data) {
        super.setData(data);
        data.put("SprNr", getConfig().getSprNr());
        // A null catalogue type is sent as a null TypArt instead of failing.
        data.put("TypArt", catalogType != null ? catalogType.getId() : null);
        data.put("KTypNr", kTypNr);
        // article must not be null, because its three numbers are read here and a null article
        // throws.
        data.put("KArtNr", article.KArtNr);
        data.put("EArtNr", article.EArtNr);
        data.put("EinspNr", article.EinspNr);
    }

    @Override
    public ArticleDetail fromJSON(WebServiceV4Response response) {
        return response.getItem(deserializer.create(), ArticleDetail.class);
    }
}

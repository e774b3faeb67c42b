/*
 * Fetches the articles of one offer, whose id is fixed at construction, with a single web service
 * call. The request is built inline and sends only OfferId.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.object.Article;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Arrays;

import java.util.List;
import java.util.Map;

/** Loads the articles of an offer. */
public class ArticlesFromOfferDataLoader extends AsyncDataLoader<Void, List<Article>> {
    final String offerId;

    public ArticlesFromOfferDataLoader(String offerId) {
        this.offerId = offerId;
    }

    @Override
    protected List<Article> run(Handler handler, Void input) throws Exception {
        return WebServiceV4.getInstance().getResponseData(new WebServiceV4Request<List<Article>>("WebServiceMethodsDvse.Offers.GetOfferArticles_V1") {
            @Override
            public void setData(Map<String, Object> data) {
                data.put("OfferId", offerId);
            }

            @Override
            public List<Article> fromJSON(WebServiceV4Response response) {
                // Arrays.asList returns a fixed-size list backed by the parsed array, so callers
                // cannot add or remove items.
                return Arrays.asList(response.getItem(null, "Articles", Article[].class));
            }
        });
    }
}

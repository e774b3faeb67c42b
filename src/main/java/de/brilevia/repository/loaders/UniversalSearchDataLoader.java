/*
 * Counts the universal-catalogue articles that match a search text with one CountUniArticleList_V1
 * call. The nested request adds the configured language number, the universal catalogue type id
 * and the query to the fields the base request sets. It reads the answer as a CountArtListOut.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.object.parts.uni.CountArtListOut;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Map;

/** Counts the universal articles matching a search text. */
public class UniversalSearchDataLoader extends AsyncDataLoader<Void, CountArtListOut> {
    final String search;

    public UniversalSearchDataLoader(String search) {
        this.search = search;
    }

    @Override
    protected CountArtListOut run(Handler handler, Void input) throws Exception {
        return WebServiceV4.getInstance().getResponseData(new CountUniArticleList_V1(search));
    }

    /** WebServiceMethodsDvse.Parts.CountUniArticleList.CountUniArticleList_V1 */
    static class CountUniArticleList_V1 extends WebServiceV4Request<CountArtListOut> {
        final String query;

        CountUniArticleList_V1(String query) {
            super("WebServiceMethodsDvse.Parts.CountUniArticleList.CountUniArticleList_V1");
            // The query is kept on the request so setData can send it when the request body is
            // built.
            this.query = query;
        }

        @Override
        public void setData(Map<String, Object> data) {
            // super.setData runs first, so these three entries are added after the base fields and
            // replace any base entry with the same name.
            super.setData(data);
            data.put("SprNr", getConfig().getSprNr());
            // TypArt is always the universal catalogue, whatever catalogue the caller is browsing.
            data.put("TypArt", ECatalogType.Universal.getId());
            data.put("Query", query);
        }

        @Override
        public CountArtListOut fromJSON(WebServiceV4Response response) {
            return response.getItem(CountArtListOut.class);
        }
    }
}

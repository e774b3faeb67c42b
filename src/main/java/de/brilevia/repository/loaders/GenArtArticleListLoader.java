/*
 * Fetches one article-list page for a vehicle type. The list is narrowed to explicit generic
 * article numbers, DAT section rows, or the generic articles found for a synonym query. When no
 * numbers are given but a query is, the first run resolves the query with GetGenArtListSyn_V3 and
 * keeps the numbers in synonymGenArts, and later runs such as further pages reuse them. Every run
 * then sends GetArticleList_V1 with these numbers, the section rows and the page request.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.method.parts.GetArticleList_V1;
import de.brilevia.method.parts.GetGenArtListSyn_V3;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.common.GenArt_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;
import de.brilevia.ws.WebServiceV4;

import java.util.ArrayList;

import java.util.List;

/**
 * Loads the articles of a vehicle type for generic articles, DAT section rows or a synonym query.
 */
public class GenArtArticleListLoader extends AsyncDataLoader<ArticleListRequest, ArticleListResult> {

    final ECatalogType catalogType;
    final CatType type;
    final List<Long> genArts;
    final List<SectionItem> gpsRows;
    final String synonymQuery;
    /** The generic articles found for the synonym query, asked for once. */
    List<Long> synonymGenArts;

    public GenArtArticleListLoader(ECatalogType catalogType, CatType type, List<Long> genArts, List<SectionItem> gpsRows, String synonymQuery) {
        this.catalogType = catalogType;
        this.type = type;
        this.genArts = genArts;
        this.gpsRows = gpsRows;
        this.synonymQuery = synonymQuery;
    }

    @Override
    public ArticleListResult run(Handler handler, ArticleListRequest request) throws Exception {
        List<Long> genArtNrs = genArts;
        // Explicit numbers take precedence over the query. With neither set, null numbers are
        // sent.
        if (genArtNrs == null && synonymQuery != null) {
            // Once set, even to an empty list, the stored numbers are reused and the query is not
            // sent again by this loader.
            if (synonymGenArts == null) {
                List<GenArt_V1> found = WebServiceV4.getInstance().getResponseData(
                        new GetGenArtListSyn_V3(catalogType, type.getTypeNr(), synonymQuery, null, null)).GenArts;
                List<Long> nrs = new ArrayList<>();
                // A null GenArts answer leaves an empty number list, which is still sent with the
                // article list call.
                if (found != null)
                    for (GenArt_V1 genArt : found) nrs.add(genArt.getNr());
                synonymGenArts = nrs;
            }
            genArtNrs = synonymGenArts;
        }
        // The tree id and node arguments are null here; ArticleListLoader fills those positions
        // instead.
        return WebServiceV4.getInstance().getResponseData(new GetArticleList_V1(catalogType, type, null, null, genArtNrs, gpsRows, request));
    }
}

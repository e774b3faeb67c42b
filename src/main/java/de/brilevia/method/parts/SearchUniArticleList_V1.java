/*
 * Builds the free-text search over universal articles, and maps the response item to a
 * UniversalArticleListResult. setData sends the language number, the universal catalogue type, the
 * query, the paging values and the filter selections. The constructor only stores the query and
 * the request.
 */
package de.brilevia.method.parts;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListRequest;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListResult;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Map;

/**
 * WebServiceMethodsDvse.Parts.SearchUniArticleList.SearchUniArticleList_V1: one page of the universal articles whose
 * numbers or texts hold the query, narrowed by the request's filter selections.
 */
public class SearchUniArticleList_V1 extends WebServiceV4Request<UniversalArticleListResult> {
    final String query;
    final UniversalArticleListRequest request;

    public SearchUniArticleList_V1(String query, UniversalArticleListRequest request) {
        super("WebServiceMethodsDvse.Parts.SearchUniArticleList.SearchUniArticleList_V1");
        this.query = query;
        this.request = request;
    }

    @Override
    public void setData(Map<String, Object> data) {
        super.setData(data);
        data.put("SprNr", getConfig().getSprNr());
        // The catalogue type is fixed to ECatalogType.Universal instead of coming from the caller,
        // so every call sends the universal type id.
        data.put("TypArt", ECatalogType.Universal.getId());
        data.put("Query", query);
        // request must not be null, because its page and selection fields are read directly. The
        // same request class also serves the tree-based universal article list.
        data.put("PageIndex", request.PageIndex);
        data.put("PageSize", request.PageSize);
        data.put("SelectedGenArts", request.selectedGenArts);
        data.put("SelectedEinspeiser", request.selectedEinspeiser);
        data.put("SelectedCriteria", request.selectedCriteria);
    }

    @Override
    public UniversalArticleListResult fromJSON(WebServiceV4Response response) {
        return response.getItem(UniversalArticleListResult.class);
    }
}

package de.brilevia.method.parts;

import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Map;

/**
 * WebServiceMethodsDvse.Parts.GetArticleDirectSearch.GetArticleDirectSearch_V1: one page of the articles whose numbers
 * or texts in the search domain hold the query (or equal it, exactSearch), with the search areas that have hits and the
 * product groups and manufacturers of the result, narrowed by the request's selections.
 */
public class GetArticleDirectSearch_V1 extends WebServiceV4Request<ArticleDirectSearchResult> {
    final String query;
    final ArticleDirectSearchDomain domain;
    final boolean exactSearch;
    final ArticleListSearchRequest request;

    public GetArticleDirectSearch_V1(String query, ArticleDirectSearchDomain domain, boolean exactSearch, ArticleListSearchRequest request) {
        super("WebServiceMethodsDvse.Parts.GetArticleDirectSearch.GetArticleDirectSearch_V1");
        this.query = query;
        this.domain = domain;
        this.exactSearch = exactSearch;
        this.request = request;
    }

    @Override
    public void setData(Map<String, Object> data) {
        super.setData(data);
        data.put("SprNr", getConfig().getSprNr());
        data.put("Query", query);
        data.put("SearchDomain", domain.name());
        data.put("ExactSearch", exactSearch);
        data.put("PageIndex", request.PageIndex);
        data.put("PageSize", request.PageSize);
        data.put("SelectedSearchAreas", request.SelectedSearchAreas);
        data.put("SelectedGenArts", request.SelectedGenArts);
        data.put("SelectedEinspeiser", request.SelectedEinspeiser);
        data.put("ExtendedAssortment", request.ExtendedAssortment);
    }

    @Override
    public ArticleDirectSearchResult fromJSON(WebServiceV4Response response) {
        return response.getItem(ArticleDirectSearchResult.class);
    }
}

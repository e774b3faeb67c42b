/*
 * Builds the request for one page of universal articles under a node of a universal tree, and maps
 * the response item to a UniversalArticleListResult. setData adds the language number, the node
 * and tree ids, the paging values and the three filter selections, after super.setData has put in
 * the base fields.
 */
package de.brilevia.method.parts;

import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListRequest;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListResult;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.Map;

/**
 * WebServiceMethodsDvse.Parts.GetUniArticleList.GetUniArticleList_V1: one page of the universal articles below a
 * node of a universal product-group tree, narrowed by the request's filter selections.
 */
public class GetUniArticleList_V1 extends WebServiceV4Request<UniversalArticleListResult> {
    final Integer nodeId;
    final Integer treeId;
    final UniversalArticleListRequest request;

    public GetUniArticleList_V1(Integer nodeId, Integer treeId, UniversalArticleListRequest request) {
        super("WebServiceMethodsDvse.Parts.GetUniArticleList.GetUniArticleList_V1");
        this.nodeId = nodeId;
        this.treeId = treeId;
        this.request = request;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // The base fields go into the map first, and every key below is added to that same map.
        super.setData(data);
        data.put("SprNr", getConfig().getSprNr());
        data.put("NodeId", nodeId);
        data.put("TreeId", treeId);
        // request must be set, since its PageIndex, PageSize and selection fields are read
        // directly to fill the paging and filter keys.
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

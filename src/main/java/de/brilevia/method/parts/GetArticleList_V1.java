/*
 * Builds the article-list request for the parts catalogue: one page of articles selected by tree
 * node, by generic article numbers or by DAT section rows, with the request's filter selections.
 * The reply is mapped to an ArticleListResult. The constructor only stores its arguments. setData
 * turns them into the request map after the base fields, and fromJSON reads the whole response
 * item as the result.
 */
package de.brilevia.method.parts;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.object.cars.CatType;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;
import de.brilevia.ws.WebServiceV4Request;
import de.brilevia.ws.WebServiceV4Response;

import java.util.List;
import java.util.Map;

/**
 * WebServiceMethodsDvse.Parts.GetArticleList.GetArticleList_V1: one page of the articles of a tree node, of
 * generic articles or of DAT section rows, for a vehicle type when one is set, narrowed by the request's filter
 * selections.
 */
public class GetArticleList_V1 extends WebServiceV4Request<ArticleListResult> {
    final ECatalogType catalogType;
    final CatType type;
    final Integer treeId;
    final Integer nodeId;
    final List<Long> genArts;
    final List<SectionItem> gpsSectionRows;
    final ArticleListRequest request;

    public GetArticleList_V1(ECatalogType catalogType, CatType type, Integer treeId, Integer nodeId, List<Long> genArts, List<SectionItem> gpsSectionRows, ArticleListRequest request) {
        super("WebServiceMethodsDvse.Parts.GetArticleList.GetArticleList_V1");
        this.catalogType = catalogType;
        this.type = type;
        this.treeId = treeId;
        this.nodeId = nodeId;
        this.genArts = genArts;
        this.gpsSectionRows = gpsSectionRows;
        this.request = request;
    }

    @Override
    public void setData(Map<String, Object> data) {
        super.setData(data);
        data.put("SprNr", getConfig().getSprNr());
        // catalogType and type may be null. In that case TypArt and KTypNr are sent as null, and
        // getId or getTypeNr is never called on a missing object.
        data.put("TypArt", catalogType != null ? catalogType.getId() : null);
        data.put("KTypNr", type != null ? type.getTypeNr() : null);
        data.put("TreeId", treeId);
        data.put("NodeId", nodeId);
        // genArts and gpsSectionRows are put into the map exactly as given, with no copy and no
        // null check.
        data.put("GenArts", genArts);
        data.put("GpsSectionRows", gpsSectionRows);
        // Unlike the selection arguments, request must not be null, because its paging and filter
        // fields are read directly.
        data.put("PageIndex", request.PageIndex);
        data.put("PageSize", request.PageSize);
        data.put("SelectedGenArts", request.SelectedGenArts);
        data.put("SelectedEinspeiser", request.SelectedEinspeiser);
        data.put("SelectedLocations", request.SelectedLocations);
        data.put("SelectedCriteria", request.SelectedCriteria);
        data.put("ExtendedAssortment", request.ExtendedAssortment);
    }

    @Override
    public ArticleListResult fromJSON(WebServiceV4Response response) {
        return response.getItem(ArticleListResult.class);
    }
}

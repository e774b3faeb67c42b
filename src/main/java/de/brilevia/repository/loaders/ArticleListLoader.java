/*
 * Fetches one page of an article list from the web service for a product-group tree node. The
 * catalogue type, vehicle type, tree id and node are fixed at construction. Each run combines them
 * with the page and filter request passed in into a GetArticleList_V1 call and returns its result
 * unchanged.
 */
package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.method.parts.GetArticleList_V1;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.cars.CatType;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;
import de.brilevia.ws.WebServiceV4;

/**
 * Loads the articles of a product-group tree node (for a vehicle type when one is set).
 */
public class ArticleListLoader extends AsyncDataLoader<ArticleListRequest, ArticleListResult> {

    final ECatalogType catalogType;
    final CatType type;
    final TreeNode treeNode;
    final Integer treeId;

    public ArticleListLoader(ECatalogType catalogType, CatType type, TreeNode treeNode, Integer treeId) {
        this.catalogType = catalogType;
        this.type = type;
        this.treeNode = treeNode;
        this.treeId = treeId;
    }

    @Override
    public ArticleListResult run(Handler handler, ArticleListRequest request) throws Exception {
        // A null tree node sends a null node id. The two nulls after it sit where
        // GenArtArticleListLoader passes generic article numbers and section rows.
        return WebServiceV4.getInstance().getResponseData(new GetArticleList_V1(catalogType, type, treeId,
                treeNode != null ? treeNode.Id : null, null, null, request));
    }
}

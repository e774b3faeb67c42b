package de.brilevia.modules.articles;

import android.os.Handler;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.method.parts.GetUniArticleList_V1;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListRequest;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListResult;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.ws.WebServiceV4;

/**
 * Module of the article lists; supplies the universal article list's loader.
 */
public class ArticlesModule extends AppModule {

    public ArticlesModule(AppContext appContext) {
        super(appContext);
    }

    /**
     * Loads the pages of the universal articles below a node of a universal product-group tree.
     */
    public IDataLoader<UniversalArticleListRequest, UniversalArticleListResult> getUniversalArticleListDataLoader(final Integer nodeId, final Integer treeId) {
        return new AsyncDataLoader<UniversalArticleListRequest, UniversalArticleListResult>() {
            @Override
            protected UniversalArticleListResult run(Handler handler, UniversalArticleListRequest request) throws Exception {
                return WebServiceV4.getInstance().getResponseData(new GetUniArticleList_V1(nodeId, treeId, request));
            }
        };
    }
}

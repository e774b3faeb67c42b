package de.brilevia.modules.articles;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListRequest;
import de.brilevia.modules.articles.universalArticleList.repository.data.UniversalArticleListResult;
import de.brilevia.repository.IDataLoader;

/**
 * Module of the article lists; supplies the universal article list's loader.
 */
public class ArticlesModule extends AppModule {

    public ArticlesModule(AppContext appContext) {
        super(appContext);
    }

    @Override
    public void onStart(AppContext appContext, Context activity, Object args) {
        throw new UnsupportedOperationException("not joined yet");
    }

    /**
     * Loads the pages of the universal articles below a node of a universal product-group tree.
     */
    public IDataLoader<UniversalArticleListRequest, UniversalArticleListResult> getUniversalArticleListDataLoader(Integer nodeId, Integer treeId) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

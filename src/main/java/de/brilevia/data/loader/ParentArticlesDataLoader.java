package de.brilevia.data.loader;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.object.ParentArticle;
import de.brilevia.repository.AsyncDataLoader;

/** Loads the detail of a parent article. */
public class ParentArticlesDataLoader extends AsyncDataLoader<Void, ArticleDetail> {
    final ECatalogType catalogType;
    final ParentArticle parentArticle;
    final Integer articleNo;

    public ParentArticlesDataLoader(ECatalogType catalogType, ParentArticle parentArticle, Integer articleNo) {
        this.catalogType = catalogType;
        this.parentArticle = parentArticle;
        this.articleNo = articleNo;
    }

    @Override
    protected ArticleDetail run(Handler handler, Void input) throws Exception {
        throw new UnsupportedOperationException("not joined yet");
    }
}

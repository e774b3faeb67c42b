/*
 * Fetches an article's detail through GetArticleDetails_V1 on the shared WebServiceV4 for the
 * given catalogue type, first choosing which article to ask about.
 */
package de.brilevia.data.loader;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.repository.data.ArticleDetail;
import de.brilevia.modules.articleDetail.repository.ws.GetArticleDetails_V1;
import de.brilevia.object.Article;
import de.brilevia.object.ParentArticle;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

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

    /** Without a parent article, articleNo is the KArtNr of the one to load. */
    @Override
    protected ArticleDetail run(Handler handler, Void input) throws Exception {
        Article article = parentArticle;
        if (article == null) {
            article = new Article();
            article.KArtNr = String.valueOf(articleNo);
        }
        // Failures of the call are not caught here and leave run as exceptions.
        return WebServiceV4.getInstance().getResponseData(new GetArticleDetails_V1(catalogType, article, null));
    }
}

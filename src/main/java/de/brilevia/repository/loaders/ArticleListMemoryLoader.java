package de.brilevia.repository.loaders;

import android.os.Handler;

import de.brilevia.object.Article;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.articleList.ArticleListRequest;
import de.brilevia.repository.data.articleList.ArticleListResult;

import java.util.List;

/**
 * Pages and filters a given list of articles in memory.
 */
public class ArticleListMemoryLoader extends AsyncDataLoader<ArticleListRequest, ArticleListResult> {

    final List<Article> articles;

    public ArticleListMemoryLoader(List<Article> articles) {
        this.articles = articles;
    }

    @Override
    public ArticleListResult run(Handler handler, ArticleListRequest request) {
        throw new UnsupportedOperationException("not joined yet");
    }
}

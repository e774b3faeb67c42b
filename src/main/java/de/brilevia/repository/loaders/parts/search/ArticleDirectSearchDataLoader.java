package de.brilevia.repository.loaders.parts.search;

import android.os.Handler;

import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.repository.AsyncDataLoader;

/** Searches articles by number in a search domain, one page per request. */
public class ArticleDirectSearchDataLoader extends AsyncDataLoader<ArticleListSearchRequest, ArticleDirectSearchResult> {
    final String search;
    final ArticleDirectSearchDomain domain;
    final boolean exactSearch;

    public ArticleDirectSearchDataLoader(String search, ArticleDirectSearchDomain domain, boolean exactSearch) {
        this.search = search;
        this.domain = domain;
        this.exactSearch = exactSearch;
    }

    @Override
    protected ArticleDirectSearchResult run(Handler handler, ArticleListSearchRequest input) throws Exception {
        throw new UnsupportedOperationException("not joined yet");
    }
}

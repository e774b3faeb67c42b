/*
 * Runs a direct article search for a fixed text, search domain and exact-match flag, one page per
 * run. The page and filter selections arrive as the run input and go with the fixed values into a
 * GetArticleDirectSearch_V1 call, whose result is returned as is.
 */
package de.brilevia.repository.loaders.parts.search;

import android.os.Handler;

import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.method.parts.GetArticleDirectSearch_V1;
import de.brilevia.repository.data.ArticleDirectSearchResult;
import de.brilevia.repository.data.articleList.ArticleListSearchRequest;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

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
        return WebServiceV4.getInstance().getResponseData(new GetArticleDirectSearch_V1(search, domain, exactSearch, input));
    }
}

package de.brilevia.repository.data.articleList;

/** One page request of a direct article search. */
public class ArticleListSearchRequest {
    /** 0-based. */
    public int PageIndex;
    public int PageSize;

    public ArticleListSearchRequest(int pageIndex, int pageSize) {
        PageIndex = pageIndex;
        PageSize = pageSize;
    }
}

package de.brilevia.repository.data.articleList;

import java.util.List;

/** One page request of a direct article search with the user's filter selections. */
public class ArticleListSearchRequest {
    /** 0-based. */
    public int PageIndex;
    public int PageSize;
    public List<SearchAreaFilterItem> SelectedSearchAreas;
    public List<GenArtFilterItem> SelectedGenArts;
    public List<EinspeiserFilterItem> SelectedEinspeiser;
    public Boolean ExtendedAssortment;

    public ArticleListSearchRequest(int pageIndex, int pageSize) {
        PageIndex = pageIndex;
        PageSize = pageSize;
    }
}

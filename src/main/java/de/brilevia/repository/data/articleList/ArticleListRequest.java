package de.brilevia.repository.data.articleList;

import java.util.List;

/**
 * One page request of the article list with the user's filter selections.
 */
public class ArticleListRequest {
    /** 0-based. */
    public int PageIndex;
    public int PageSize;
    public List<GenArtFilterItem> SelectedGenArts;
    public List<EinspeiserFilterItem> SelectedEinspeiser;
    public List<LocationFilterItem> SelectedLocations;
    public List<ArticleListGroupFilterItem> SelectedCriteria;
    public Boolean ExtendedAssortment;

    public ArticleListRequest(int pageIndex, int pageSize) {
        this.PageIndex = pageIndex;
        this.PageSize = pageSize;
    }
}

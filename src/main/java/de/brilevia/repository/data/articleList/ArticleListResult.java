package de.brilevia.repository.data.articleList;

import de.brilevia.object.Article;

import java.util.List;
import java.util.Map;

/**
 * One page of the article list with the filter values that fit the whole list.
 */
public class ArticleListResult {
    public List<Article> Articles;
    public List<GenArtFilterItem> GenArts;
    public List<EinspeiserFilterItem> Einspeiser;
    public List<LocationFilterItem> Locations;
    public List<ArticleListGroupFilterItem> Criteria;
    public Boolean ExtendedAssortment;
    /** HaynesPro profit id per generic article number. */
    public Map<Long, Long> ProfitIds;
    /** Number of pages, when the source tells it. */
    public int pageCount;
    /** Number of articles of the whole list, when the source tells it. */
    public int ArticleCount;

    /**
     * The page count sent with the page, else the one derived from the article count.
     */
    public int getPageCount(int pageSize) {
        if (pageCount > 0 || pageSize <= 0) {
            return pageCount;
        }
        return (ArticleCount + pageSize - 1) / pageSize;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}

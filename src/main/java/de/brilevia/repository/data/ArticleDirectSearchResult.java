package de.brilevia.repository.data;

import de.brilevia.object.Article;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.SearchAreaFilterItem;

import java.util.ArrayList;
import java.util.List;

/** One page of a direct article search with the search areas that hold hits and the filter values of the whole result. */
public class ArticleDirectSearchResult {
    public List<Article> Articles = new ArrayList<>();
    public List<GenArtFilterItem> GenArts;
    public List<EinspeiserFilterItem> Einspeiser;
    public List<SearchAreaFilterItem> SearchAreas;
    public Boolean ExtendedAssortment;
    public int PageCount;
    public int MaxCount;
}

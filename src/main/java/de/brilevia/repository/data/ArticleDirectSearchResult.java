package de.brilevia.repository.data;

import de.brilevia.object.Article;

import java.util.ArrayList;
import java.util.List;

/** One page of a direct article search. */
public class ArticleDirectSearchResult {
    public List<Article> Articles = new ArrayList<>();
    public int PageCount;
    public int MaxCount;
}

package de.brilevia.repository.data.articleList;

import java.io.Serializable;

/**
 * A criterion value of the article list, grouped by its criterion (e.g. Size: 5 mm).
 */
public class ArticleListGroupFilterItem implements Serializable {
    public Integer GroupNr;
    public String GroupBez;
    public String Value;
    public String Bez;
    public boolean Checked;
}

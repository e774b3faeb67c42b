package de.brilevia.repository.data.articleList;

import java.io.Serializable;

/**
 * A criterion value of the universal article lists, grouped by its criterion.
 */
public class ArticleListCriterionFilterItem implements Serializable {
    public Integer GroupNr;
    public String GroupBez;
    public String Value;
    public String Bez;
    public boolean Checked;
}

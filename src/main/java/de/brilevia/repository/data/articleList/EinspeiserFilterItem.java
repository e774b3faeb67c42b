package de.brilevia.repository.data.articleList;

import java.io.Serializable;

/**
 * A manufacturer (supplier) the article list can be narrowed to.
 */
public class EinspeiserFilterItem implements Serializable {
    public Long Nr;
    public String Bez;
    public boolean Checked;
    /** Shown first; kept when the extended assortment is switched off. */
    public boolean ShowOnTop;
    public int ArticleCount;
}

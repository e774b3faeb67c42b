/*
 * Plain serializable holder of three wholesaler flags, each false until set.
 */
package de.brilevia.modules.articleDetail.repository.data;

import java.io.Serializable;

/**
 * Wholesaler flags of an article.
 */
public class ArticleOptions implements Serializable {
    public boolean ModifiedByWholesaler;
    public boolean AddedByWholesaler;
    public boolean Blocked;
}

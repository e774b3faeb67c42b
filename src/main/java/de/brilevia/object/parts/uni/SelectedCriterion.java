package de.brilevia.object.parts.uni;

import java.io.Serializable;

/**
 * A selectable filter value of the universal parts lists (a product group or a manufacturer).
 */
public class SelectedCriterion implements Serializable {
    public Long Nr;
    public String Bez;
    public boolean Checked;
    public int ArticleCount;
}

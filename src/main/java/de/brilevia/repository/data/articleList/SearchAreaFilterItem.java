package de.brilevia.repository.data.articleList;

import java.io.Serializable;

/**
 * A search domain of the direct article search (e.g. article numbers, EAN numbers).
 */
public class SearchAreaFilterItem implements Serializable {
    public Integer Id;
    public String Bez;
    public boolean Checked;
}

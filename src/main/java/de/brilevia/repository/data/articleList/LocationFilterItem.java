package de.brilevia.repository.data.articleList;

import java.io.Serializable;

/**
 * A stock location the article list can be narrowed to (single choice).
 */
public class LocationFilterItem implements Serializable {
    public String Id;
    public String Bez;
    public boolean Checked;
}

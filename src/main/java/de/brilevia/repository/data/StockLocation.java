package de.brilevia.repository.data;

import java.io.Serializable;

/** A stock location of the user: Value is its id, Description its display text. */
public class StockLocation implements Serializable {
    public String Value;
    public String Description;
}

package de.brilevia.object.parts.uni;

/** Answer of the universal search: how many universal articles match. */
public class CountArtListOut {
    public int Count;
}

/*
 * Implemented by anything that hands out its Tags map.
 */
package de.brilevia.tools;

public interface TagsProvider {
    Tags getTags();
}

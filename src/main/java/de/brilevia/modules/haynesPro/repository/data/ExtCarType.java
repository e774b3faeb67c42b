package de.brilevia.modules.haynesPro.repository.data;

import java.io.Serializable;

/**
 * A HaynesPro vehicle type that extends a catalog type; handed on with a generic-article list to
 * the HaynesPro module.
 */
public class ExtCarType implements Serializable {
}

package de.brilevia.enums;

/** Which numbers a direct article search looks in. */
public enum ArticleDirectSearchDomain {
    Utility_Numbers, OE_Numbers, Ean_Numbers, Replacement_Numbers, DealerPartNumbers_UtilityNumbers
}

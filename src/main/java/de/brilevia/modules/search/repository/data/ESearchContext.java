package de.brilevia.modules.search.repository.data;

/** What the search looks for, as last chosen by the user. */
public enum ESearchContext {
    Articles, Vehicles, Universal
}

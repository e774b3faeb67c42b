package de.brilevia.repository.loaders;

/** One suggestion of the autocomplete service. */
public class AutocompleteItem {
    public String Text;

    @Override
    public String toString() {
        return Text;
    }
}

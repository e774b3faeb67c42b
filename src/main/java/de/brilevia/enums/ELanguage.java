package de.brilevia.enums;

import java.util.Locale;

/**
 * The UI languages. The name of each constant is its ISO 639-1 language code.
 */
public enum ELanguage
{
    de, en, fr, it, es, nl, pl, cs, da, sv, pt, hu, tr, ru;

    /**
     * The language's name in itself, e.g. "Deutsch" for de, as shown in the language list.
     */
    @Override
    public String toString()
    {
        Locale locale = new Locale(name());
        String name = locale.getDisplayLanguage(locale);
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}

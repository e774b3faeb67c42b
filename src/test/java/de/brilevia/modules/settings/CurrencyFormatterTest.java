/*
 * Checks how CurrencyFormatter renders amounts. It covers the sample text per locale and the
 * fallbacks for a missing value or an unknown currency code. It also covers the formatter list
 * that the app context builds at sign-in and announces by event. Finally, a chosen formatter must
 * serve prices in the context and be read back by a new CurrencyFormatterManager.
 */
package de.brilevia.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import de.brilevia.AppTestCase;

public class CurrencyFormatterTest extends AppTestCase {

    /** The samples with their non-breaking spaces as plain ones. */
    static String plain(String text) {
        // Locale data may put U+00A0 or U+202F where the expected strings have a space, for
        // instance between 1 and 234 in the French sample. Both are therefore turned into plain
        // spaces before the comparison.
        return text.replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    @Test
    public void theSampleFollowsTheLocale() {
        assertEquals("1.234,57 €", plain(CurrencyFormatter.Companion.getForCurrency("EUR", Locale.GERMANY).getSample("EUR")));
        assertEquals("€1,234.57", plain(CurrencyFormatter.Companion.getForCurrency("EUR", Locale.US).getSample("EUR")));
        assertEquals("1 234,57 €", plain(CurrencyFormatter.Companion.getForCurrency("EUR", Locale.FRANCE).getSample("EUR")));
    }

    @Test
    public void aMissingCurrencyOrValueTakesTheDefaults() {
        CurrencyFormatter formatter = CurrencyFormatter.Companion.getForCurrency("EUR", Locale.GERMANY);
        // A null value is formatted as zero. A known code such as USD takes its own symbol but
        // keeps the German layout, while an unknown code such as XYZ falls back to euros.
        assertEquals("0,00 €", plain(formatter.format(null)));
        assertEquals("12,50 $", plain(formatter.format(12.5, "USD")));
        assertEquals("12,50 €", plain(formatter.format(12.5, "XYZ")));
    }

    @Test
    public void theListIsBuiltWhenTheUserChangesWithEachSampleOnce() {
        // The list is null before sign-in, and the handler is registered before signIn(), so the
        // event that announces the list cannot be missed.
        assertNull(appContext.getAvailableCurrencyFormatters());
        List<List<CurrencyFormatter>> posted = new ArrayList<>();
        appContext.getAppEvents().addEventHandler(this, CurrencyFormatterListChangedEventArgs.class,
                (sender, args) -> posted.add(args.Data));
        signIn("all", "all");

        List<CurrencyFormatter> list = appContext.getAvailableCurrencyFormatters();
        // The event carries the very list object the context holds, not a copy.
        assertSame(list, posted.get(0));
        List<String> samples = new ArrayList<>();
        for (CurrencyFormatter formatter : list)
            samples.add(formatter.getSample("EUR"));
        // Equal sizes of list and set mean no two formatters share a sample. The sample list must
        // also equal its own natural sort, so the list is ordered by sample text.
        assertEquals(samples.size(), new HashSet<>(samples).size());
        List<String> sorted = new ArrayList<>(samples);
        sorted.sort(null);
        assertEquals(sorted, samples);
        assertTrue(samples.contains(CurrencyFormatter.Companion.getForCurrency("EUR", Locale.GERMANY).getSample("EUR")));
    }

    @Test
    public void theChosenFormatServesThePricesAndIsKept() {
        appContext.getAppEvents().onEvent(this, new CurrencyFormatterChangedEventArgs(CurrencyFormatter.Companion.getForCurrency("EUR", Locale.FRANCE)));
        assertEquals("1 234,50 €", plain(appContext.getCurrencyFormatter().format(1234.5)));
        // A manager built after the event still returns the French locale, so the choice outlives
        // the in-memory formatter.
        assertEquals(Locale.FRANCE, new CurrencyFormatterManager(appContext).getCurrencyFormatter().getLocale());
    }
}

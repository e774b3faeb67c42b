package de.brilevia.modules.settings;

import java.util.List;

/**
 * Posted when the list of available currency formatters was (re)built. Data is null when the
 * load failed.
 */
public class CurrencyFormatterListChangedEventArgs
{
    public final List<CurrencyFormatter> Data;

    public CurrencyFormatterListChangedEventArgs(List<CurrencyFormatter> data)
    {
        Data = data;
    }
}

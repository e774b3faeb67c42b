package de.brilevia.modules.settings;

/**
 * Posted when the user picks another currency formatter.
 */
public class CurrencyFormatterChangedEventArgs
{
    public final CurrencyFormatter Data;

    public CurrencyFormatterChangedEventArgs(CurrencyFormatter data)
    {
        Data = data;
    }
}

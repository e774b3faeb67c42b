package de.brilevia.modules.basket.repairTimes;

/**
 * Where a repair time comes from. GrandTotals is no real source: it marks the grand total row.
 */
public enum RepairTimeSource {
    AwDoc,
    Autodata,
    HaynesPro,
    FastCalculator,
    GrandTotals
}

package de.brilevia.modules.basket.repairTimes;

import java.util.Map;

/**
 * The calculated time and price of one vehicle's repair times: the vehicle total and one entry per
 * repair time, keyed by BasketRepairTime.Id.
 */
public class CalculationResult {
    public TimePrice TotalTimePrice;
    public Map<String, TimePrice> TimePrices;
}

package de.brilevia.modules.basket.repairTimes;

import java.io.Serializable;

/**
 * A work step included in a repair time. Time is in hours, 0 when none is given.
 */
public class RepairTimeInclude implements Serializable {
    public String Id;
    public String Title;
    public double Time;
}

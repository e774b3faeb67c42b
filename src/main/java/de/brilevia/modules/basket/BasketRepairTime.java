package de.brilevia.modules.basket;

import de.brilevia.modules.basket.repairTimes.RepairTimeInclude;
import de.brilevia.modules.basket.repairTimes.RepairTimeKey;

import java.io.Serializable;
import java.util.List;

/**
 * A repair time in the repair-times basket. Key names its vehicle and source. Checked is the
 * row's expanded state, which shows the includes.
 */
public class BasketRepairTime implements Serializable {
    public RepairTimeKey Key;
    public String Id;
    public String Title;
    public String Subtitle;
    /** Hours of work, as the source gives them. */
    public double Time;
    public List<RepairTimeInclude> Includes;
    public boolean Checked;
}

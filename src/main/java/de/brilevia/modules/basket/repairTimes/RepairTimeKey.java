package de.brilevia.modules.basket.repairTimes;

import java.io.Serializable;

/**
 * Identifies the vehicle a basket repair time belongs to: its source, TecDoc id and title, and the
 * source's own vehicle id where it has one.
 */
public class RepairTimeKey implements Serializable {
    private final RepairTimeSource source;
    private final Integer tecDocId;
    private final String tecDocTitle;
    private final String sourceVehicleId;

    public RepairTimeKey(RepairTimeSource source, Integer tecDocId, String tecDocTitle, String sourceVehicleId) {
        this.source = source;
        this.tecDocId = tecDocId;
        this.tecDocTitle = tecDocTitle;
        this.sourceVehicleId = sourceVehicleId;
    }

    public RepairTimeSource getSource() {
        return source;
    }

    public Integer getTecDocId() {
        return tecDocId;
    }

    public String getTecDocTitle() {
        return tecDocTitle;
    }
}

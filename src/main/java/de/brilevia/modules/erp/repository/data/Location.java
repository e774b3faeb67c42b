package de.brilevia.modules.erp.repository.data;

import java.io.Serializable;

import de.brilevia.enums.erp.EErpAvailabilityStatus;

/** Stock of an ERP item at one location. Id matches StockLocation.Value. */
public class Location implements Serializable {
    public String Id;
    public String Name;
    public String Title;
    public String Description;
    public String Quantity;
    public String AvailabilityDescription;
    public String ExpectedDeliveryTime;
    public EErpAvailabilityStatus Availability;
    public String AvailabilityIcon;
}

package de.brilevia.repository.data;

import java.io.Serializable;

/**
 * A shipping mode the dealer offers for orders. Value is sent with the order, Description is shown.
 */
public class ShipmentMode implements Serializable {
    public String Value;
    public String Description;
    public boolean IsDefault;
}

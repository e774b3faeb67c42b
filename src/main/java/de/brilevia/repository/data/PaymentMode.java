package de.brilevia.repository.data;

import java.io.Serializable;

/**
 * A payment mode the dealer offers for orders. Value is sent with the order, Description is shown.
 */
public class PaymentMode implements Serializable {
    public String Value;
    public String Description;
    public boolean IsDefault;
}

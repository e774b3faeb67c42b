package de.brilevia.modules.erp.repository.ws.data;

import java.io.Serializable;

/**
 * A delivery address of the customer, as the ERP service sends it.
 */
public class Address_V1 implements Serializable {
    public String Street;
    public String ZipCode;
    public String City;
}

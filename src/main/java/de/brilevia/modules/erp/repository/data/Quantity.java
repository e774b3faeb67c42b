package de.brilevia.modules.erp.repository.data;

import java.io.Serializable;

/** An available quantity of an ERP item with its description. */
public class Quantity implements Serializable {
    public String Description;
    public String Value;
}

package de.brilevia.modules.erp.repository.data;

import java.io.Serializable;

/** One price of an ERP item. PriceCode is the code of an EPriceCode, VAT a percentage. */
public class Price implements Serializable {
    public Short PriceCode;
    public String Description;
    public Double Value;
    public Double VAT;
    public String CurrencyCode;
    public Boolean TaxIncluded;
}

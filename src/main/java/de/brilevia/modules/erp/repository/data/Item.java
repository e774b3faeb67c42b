package de.brilevia.modules.erp.repository.data;

import java.io.Serializable;
import java.util.List;

/** An article as the ERP describes it: prices, stock locations, alternatives and quantities. */
public class Item implements Serializable {
    public String PartNr;
    public String TraderPartNr;
    public List<Price> Prices;
    public List<Location> Locations;
    public List<Item> AlternativeItems;
    public List<Quantity> Quantities;
}

package de.brilevia.modules.erp.repository.data;

import java.io.Serializable;
import java.util.List;

import de.brilevia.enums.erp.EContextId;

/**
 * An article as the ERP describes it: prices, stock locations, alternatives and quantities. In a
 * request it names the article (TraderPartNr = KArtNr, PartNr = EArtNr), the quantity asked for and
 * the stock location.
 */
public class Item implements Serializable {
    public String PartNr;
    public String TraderPartNr;
    public List<Price> Prices;
    public List<Location> Locations;
    public List<Item> AlternativeItems;
    public List<Quantity> Quantities;
    public Quantity RequestedQuantity;
    public String StockLocationId;
    public EContextId ContextId;
    public boolean StandardOrder;
    public String PaymentMode;
}

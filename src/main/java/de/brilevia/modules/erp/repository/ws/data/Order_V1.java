package de.brilevia.modules.erp.repository.ws.data;

import java.util.List;

/**
 * The order head sent to and returned by the ERP service's SendOrder method.
 */
public class Order_V1 {
    public String OrderID;
    public String OwnOrderId;
    public List<String> OrderMemo;
    public String ShipmentMode;
    public String Location;
    public String PaymentMode;
}

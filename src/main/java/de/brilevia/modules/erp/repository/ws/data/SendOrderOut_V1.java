package de.brilevia.modules.erp.repository.ws.data;

/**
 * The answer of SendOrder: the order as the ERP stored it.
 */
public class SendOrderOut_V1 {
    public Order_V1 Order;
}

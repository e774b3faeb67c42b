package de.brilevia.modules.basket.repository.data;

/**
 * The result of sending an order. State 1 means sent. OrderId is the ERP's order number,
 * LocalOrderId the id that was sent. WebOrder is set when the order continues on a web page.
 */
public class SendOrderResponse {
    public int State;
    public SendOrderRequest Request;
    public String OrderId;
    public String LocalOrderId;
    public String Message;
    public String Message2;
    public WebOrder WebOrder;

    public SendOrderResponse(int state, SendOrderRequest request) {
        this.State = state;
        this.Request = request;
    }
}

/*
 * Builds an order from the basket items and order options, sends it to an ERP web service and
 * turns the reply into a SendOrderResponse. run fills missing options from the user configuration.
 * It then either copies shipment, location and payment onto the order or packs them into an XML
 * memo, and picks the V1 or V2 request from the client configuration. The passed OrderOptions
 * object is changed in place, and convert later wraps those same changed options with the items in
 * the result.
 */
package de.brilevia.modules.basket.repository;

import android.os.Handler;
import android.util.Xml;

import de.brilevia.config.UserConfig;
import de.brilevia.core.F;
import de.brilevia.dataservice.web.WebResponse;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.basket.repository.data.OrderOptions;
import de.brilevia.modules.basket.repository.data.SendOrderRequest;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.modules.basket.repository.ws.MSendOrder_V1;
import de.brilevia.modules.basket.repository.ws.MSendOrder_V2;
import de.brilevia.modules.erp.repository.ErpConverter;
import de.brilevia.modules.erp.repository.ws.data.Order_V1;
import de.brilevia.modules.erp.repository.ws.data.SendOrderOut_V1;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.data.PaymentMode;
import de.brilevia.repository.data.ShipmentMode;
import de.brilevia.repository.data.StockLocation;
import de.brilevia.ws.WebServiceV4;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

public class SendOrderDataLoader extends AsyncDataLoader<Void, SendOrderResponse> {
    List<BasketArticle> items;
    OrderOptions options;

    public SendOrderDataLoader(List<BasketArticle> items, OrderOptions options) {
        this.items = items;
        this.options = options;
    }

    @Override
    protected SendOrderResponse run(Handler handler, Void parameter) throws Exception {
        Order_V1 order = new Order_V1();
        String location = null;
        boolean useStandardOrder = true;

        if (options != null) {
            if (getAppContext().getConfig().hasMultiInstanceBasket()) {
                // In multi-instance basket mode the location is taken out of the options and
                // handed to ErpConverter per article instead. Clearing it lets the fallback below
                // refill StockLocation from the configuration.
                location = options.StockLocation;
                options.StockLocation = null;
            }

            // A single-entry memo holding Info; in standard-order mode this is replaced by the XML
            // memo further down.
            if (options.Info != null)
                order.OrderMemo = Arrays.asList(options.Info);

            UserConfig config = getAppContext().getConfig().getUserConfig();

            // fall back to the first configured value where none is set
            if (options.ShippingMode == null) {
                // Each fallback is guarded by a null check, so an option stays null when F.get
                // gives no first entry.
                ShipmentMode mode = F.get(config.getShippingModes(), 0);
                if (mode != null)
                    options.ShippingMode = mode.Value;
            }

            if (options.StockLocation == null) {
                StockLocation stockLocation = F.get(config.getStockLocations(), 0);
                if (stockLocation != null)
                    options.StockLocation = stockLocation.Value;
            }

            if (options.PaymentMode == null) {
                PaymentMode mode = F.get(config.getPaymentModes(), 0);
                if (mode != null)
                    options.PaymentMode = mode.Value;
            }

            order.OrderID = options.OrderId;

            // In standard-order mode the order's ShipmentMode, Location and PaymentMode stay
            // unset, so these values reach the service only through the memo.
            if (config.isDVSE_ERP_StandardOrderMode()) {
                order.OrderMemo = Arrays.asList(tryErpStandardXmlOrderMemo(options));
            } else {
                order.ShipmentMode = options.ShippingMode;
                order.Location = options.StockLocation;
                order.PaymentMode = options.PaymentMode;
            }
        }

        // Only when no ID was supplied and direct ordering is off is a local ID made: a
        // 17-character UTC timestamp down to milliseconds.
        if (order.OrderID == null && !getAppContext().getConfig().getClientConfig().getDirectOrder()) {
            order.OrderID = F.getCurrentDateUTC("yyyyMMddHHmmssSSS");
        }

        if (getAppContext().getConfig().getUserConfig().isTMConnect()) {
            order.OwnOrderId = String.format("<UniqueDVSEOrderId>%s</UniqueDVSEOrderId>", UUID.randomUUID());
        }

        // The initial true is always overwritten here. Example: standard mode on and direct order
        // null gives useStandardOrder true, while direct order true gives false.
        useStandardOrder = (getAppContext().getConfig().getUserConfig().isDVSE_ERP_StandardOrderMode() &&
                !F.defaultIfNull(getAppContext().getConfig().getClientConfig().getDirectOrder(), false));

        WebResponse resp = null;

        if (getAppContext().getConfig().getClientConfig().useSendOrderV2()) {
            // Only this branch passes the order's PaymentMode to the converter; in standard-order
            // mode that value is null because it was never copied onto the order.
            if (getAppContext().getRights().isAutoPartner() && !F.isNullOrEmpty(getAppContext().getConfig().getUserConfig().getPaymentModes()))
                resp = new WebServiceV4().getResponse(new MSendOrder_V2(order, ErpConverter.fromBasket(items, location, useStandardOrder, EContextId.ContextID_2, order.PaymentMode)));
            else
                resp = new WebServiceV4().getResponse(new MSendOrder_V2(order, ErpConverter.fromBasket(items, location, useStandardOrder, EContextId.ContextID_2)));
        } else {
            resp = new WebServiceV4().getResponse(new MSendOrder_V1(order, ErpConverter.fromBasket(items, location, useStandardOrder, EContextId.ContextID_2)));
        }

        // A service error is rethrown so the loader fails instead of converting an empty reply.
        if (resp.getException() != null)
            throw resp.getException();

        // The reply data is cast to SendOrderOut_V1 for both the V1 and the V2 request.
        SendOrderResponse result = convert(order, (SendOrderOut_V1) resp.getData(), resp.getMessage());

        WebOrder5.setWebOrderUrl(getAppContext(), result);
        return result;
    }

    /**
     * Writes an OrderExtension element with optional Memo, ShipmentMode and PaymentMode children;
     * startDocument is never called, so no XML declaration is written. On any exception it returns
     * null, and the caller then stores a memo list holding one null entry.
     */
    String tryErpStandardXmlOrderMemo(OrderOptions options) {
        try {
            XmlSerializer serializer = null;
            StringWriter outputStream = new StringWriter();
            serializer = Xml.newSerializer();
            serializer.setOutput(outputStream);
            serializer.startTag("", "OrderExtension");
            if (!F.isNullOrEmpty(options.Info))
                F.appendToXml(serializer, "Memo", options.Info);

            if (options.ShippingMode != null)
                F.appendToXml(serializer, "ShipmentMode", options.ShippingMode);

            if (options.PaymentMode != null)
                F.appendToXml(serializer, "PaymentMode", options.PaymentMode);

            serializer.endTag("", "OrderExtension");
            // endDocument closes any open tags and flushes, so the writer holds the full text
            // before toString.
            serializer.endDocument();

            return outputStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when the reply has no data. OrderId is the ID the server returned, LocalOrderId
     * the one that was sent, and Message the first memo line of the returned order. Message2 is
     * set whenever data exists, even without a returned order.
     */
    SendOrderResponse convert(Order_V1 order, SendOrderOut_V1 response, String message) {
        if (response == null)
            return null;

        SendOrderResponse result = new SendOrderResponse(1, new SendOrderRequest(items, options));
        Order_V1 returnedOrder = response.Order;

        if (returnedOrder != null) {
            result.OrderId = returnedOrder.OrderID;
            result.LocalOrderId = order.OrderID;

            if (!F.isNullOrEmpty(returnedOrder.OrderMemo)) {
                result.Message = returnedOrder.OrderMemo.get(0);
            }
        }
        result.Message2 = message;
        return result;
    }
}

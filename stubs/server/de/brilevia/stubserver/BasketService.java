// Part of the stand-in web service (see StubServer): the requests of orders and the SOAP basket service.
// Data (stubs/server/data/basket.json): "basketOrderOptions" (ShippingModes, StockLocations, PaymentModes,
// DeliveryAddresses), added to the user data of every user who may send orders. In memory: "basketOrders" (the
// orders received, each with its user, server OrderID, order head and items) and "basketSoapSessions" (per SOAP
// session id its login and basket positions).
package de.brilevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

class BasketService {
    static void register(StubServer server) {
        server.data.add("basketOrders", new JsonArray());
        server.data.add("basketSoapSessions", new JsonObject());

        StubServer.Handler userData = server.handlers.get("WebServiceMethodsDvse.Login.GetUserData_V1");
        server.handle("WebServiceMethodsDvse.Login.GetUserData_V1", call -> {
            JsonObject user = userData.handle(call).getAsJsonObject();
            if (user.has("CanSendOrder") && user.get("CanSendOrder").getAsBoolean())
                for (Map.Entry<String, JsonElement> e : call.server.data.getAsJsonObject("basketOrderOptions").entrySet())
                    user.add(e.getKey(), e.getValue());
            return user;
        });
        server.handle("WebServiceMethodsDvse.Erp.SendOrder.SendOrder_V1", BasketService::sendOrder);
        server.handle("WebServiceMethodsDvse.Erp.SendOrder.SendOrder_V2", BasketService::sendOrder);
        server.context("/ws/matthies", exchange -> soap(server, exchange));
    }

    /** Takes the order when every item is a known article stocked where it is ordered from; answers it with a new order number. */
    static JsonElement sendOrder(StubServer.Call call) throws StubServer.Fault {
        JsonObject user = call.user();
        JsonArray items = call.data.getAsJsonArray("Items");
        if (items == null || items.size() == 0) throw new StubServer.Fault(400, "The order has no items");
        for (JsonElement e : items) {
            String number = e.getAsJsonObject().get("TraderPartNr").getAsString();
            JsonObject article = article(call.server, "KArtNr", number);
            if (article == null) throw new StubServer.Fault(400, "Article " + number + " cannot be ordered");
            JsonElement location = e.getAsJsonObject().get("StockLocationId");
            JsonObject erp = call.server.data.getAsJsonObject("erpArticles").getAsJsonObject(article.get("Id").getAsString());
            if (location != null && !location.isJsonNull() && erp != null && !erp.getAsJsonObject("Stock").has(location.getAsString()))
                throw new StubServer.Fault(400, "Article " + number + " is not stocked at " + location.getAsString());
        }
        JsonArray orders = call.server.data.getAsJsonArray("basketOrders");
        JsonObject order = call.data.getAsJsonObject("Order").deepCopy();
        order.addProperty("OrderID", String.valueOf(5001 + orders.size()));
        JsonObject stored = new JsonObject();
        stored.add("User", user.get("Username"));
        stored.add("LocalOrderID", call.data.getAsJsonObject("Order").get("OrderID"));
        stored.add("Order", order);
        stored.add("Items", items);
        orders.add(stored);
        JsonObject answer = new JsonObject();
        answer.add("Order", order);
        answer.addProperty("Message", items.size() + " positions");
        return answer;
    }

    static JsonObject article(StubServer server, String key, String value) {
        for (JsonElement e : server.data.getAsJsonArray("articles"))
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** The SOAP service: getSession, to_basket, labourtimes_to_basket; a GET shows the session's basket as a page. */
    static void soap(StubServer server, HttpExchange exchange) throws IOException {
        JsonObject sessions = server.data.getAsJsonObject("basketSoapSessions");
        if ("GET".equals(exchange.getRequestMethod())) {
            String query = exchange.getRequestURI().getQuery();
            JsonObject session = query == null ? null : sessions.getAsJsonObject(query.replace("session_id=", ""));
            StringBuilder page = new StringBuilder("<html><body><h1>Basket</h1><ul>");
            if (session != null)
                for (JsonElement e : session.getAsJsonArray("positions")) page.append("<li>").append(e.getAsString()).append("</li>");
            StubServer.send(exchange, 200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString());
            return;
        }
        String answer;
        try {
            Element body = first(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement());
            Element payload = first(body);
            String method = payload.getTagName();
            if (method.equals("getSession")) {
                String id = UUID.randomUUID().toString();
                JsonObject session = new JsonObject();
                session.addProperty("login", text(payload, "login"));
                session.add("positions", new JsonArray());
                sessions.add(id, session);
                answer = "<getSessionResponse><error_code>0</error_code><session><session_id>" + id + "</session_id></session></getSessionResponse>";
            } else {
                String out = method.replace("_in", "_out");
                JsonObject session = sessions.getAsJsonObject(String.valueOf(text(payload, "session_id")));
                int code = 0;
                String message = "";
                if (session == null) {
                    code = 3501;
                    message = "Session invalid";
                } else if (!known(server, text(payload, "username"), text(payload, "userpass"))) {
                    code = 1001;
                    message = "Wrong user name or password";
                } else if (method.equals("to_basket_in")) {
                    for (Element e : children(child(payload, "nummers")))
                        session.getAsJsonArray("positions").add(text(e, "amount") + " x " + text(e, "EARTNR") + " " + text(e, "ARTBEZ"));
                } else {
                    for (Element e : children(child(payload, "labourtimes")))
                        session.getAsJsonArray("positions").add(text(e, "time_amount") + " h " + text(e, "labourtime_nr") + " " + text(e, "description"));
                }
                answer = "<" + out + "><error_code>" + code + "</error_code><error_description>" + message + "</error_description></" + out + ">";
            }
        } catch (Exception ex) {
            answer = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + ex + "</faultstring></soap:Fault>";
        }
        StubServer.send(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + answer + "</soap:Body></soap:Envelope>");
    }

    static boolean known(StubServer server, String login, String password) {
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("Username").getAsString().equalsIgnoreCase(String.valueOf(login)) && user.get("Password").getAsString().equals(password))
                return true;
        }
        return false;
    }

    static Element first(Element parent) {
        List<Element> all = children(parent);
        return all.isEmpty() ? null : all.get(0);
    }

    static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) result.add((Element) n);
        return result;
    }

    /** The child element of that name, in any order; null when missing. */
    static Element child(Element parent, String name) {
        for (Element e : children(parent))
            if (name.equals(e.getTagName())) return e;
        return null;
    }

    static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent();
    }
}

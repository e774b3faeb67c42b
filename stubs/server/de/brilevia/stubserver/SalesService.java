// Part of the stand-in web service (see StubServer): the requests of phone sales, admin, info links and notifications.
// Data (sales.json): salesCustomers (the trader's customers with CRM id and number) and salesPushNotifications
// (each to the users named in its Users, or to every user without one). Info links are the users' InfoExternSystemsLinks.
package de.brilevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class SalesService {
    static void register(StubServer server) {
        server.handle("WebServiceMethodsDvse.PhoneSales.GetCustomers_V1", call -> {
            if (!call.user().getAsJsonArray("Modules").contains(new JsonPrimitive("PhoneSales"))) throw new StubServer.Fault(403, "No phone sales right");
            return answer("Customers", call.server.data.getAsJsonArray("salesCustomers"));
        });
        server.handle("WebServiceMethodsDvse.Admin.GetUsers_V1", call -> {
            JsonObject admin = call.user();
            if (!admin.has("AdminModule") || !admin.get("AdminModule").getAsBoolean()) throw new StubServer.Fault(403, "No admin right");
            JsonArray users = new JsonArray();
            for (JsonElement e : call.server.data.getAsJsonArray("users")) {
                JsonObject user = new JsonObject();
                user.add("Username", e.getAsJsonObject().get("Username"));
                user.add("DisplayName", e.getAsJsonObject().get("DisplayName"));
                users.add(user);
            }
            return answer("Users", users);
        });
        server.handle("WebServiceMethodsDvse.Admin.GetPushNotifications_V1", call -> {
            JsonPrimitive name = call.user().getAsJsonPrimitive("Username");
            JsonArray notifications = new JsonArray();
            for (JsonElement e : call.server.data.getAsJsonArray("salesPushNotifications")) {
                JsonObject notification = e.getAsJsonObject().deepCopy();
                JsonElement users = notification.remove("Users");
                if (users == null || users.getAsJsonArray().contains(name))
                    notifications.add(notification);
            }
            return answer("Notifications", notifications);
        });
    }

    static JsonObject answer(String member, JsonElement items) {
        JsonObject answer = new JsonObject();
        answer.add(member, items);
        return answer;
    }
}

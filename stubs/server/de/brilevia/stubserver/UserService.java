// Part of the stand-in web service (see StubServer): the requests of login, user data, trees and offers.
// A user of stubs/server/data/users.json is the UserConfig the app reads, with its Username and Password.
package de.brilevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class UserService {
    static void register(StubServer server) {
        server.handle("WebServiceMethodsDvse.Login.Login_V1", call -> {
            for (JsonElement e : call.server.data.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                if (user.get("Username").getAsString().equalsIgnoreCase(String.valueOf(call.string("Username")))
                        && user.get("Password").getAsString().equals(call.string("Password"))) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("SessionId", call.server.newSession(user));
                    return answer;
                }
            }
            throw new StubServer.Fault(403, "Wrong user name or password");
        });
        server.handle("WebServiceMethodsDvse.Login.GetUserData_V1", call -> {
            JsonObject user = call.user().deepCopy();
            user.remove("Password");
            ShellService.resolveUrls(call.server, user);
            return user;
        });
        server.handle("WebServiceMethodsDvse.Login.GetTrees_V1", call -> {
            JsonArray modules = call.user().getAsJsonArray("Modules");
            JsonArray items = new JsonArray();
            JsonArray trees = call.server.data.getAsJsonArray("productGroupTrees");
            if (trees != null)
                for (JsonElement e : trees) {
                    JsonObject tree = e.getAsJsonObject();
                    int typArt = tree.get("TypArt").getAsInt();
                    if (typArt >= 1 && typArt <= CATALOGS.length && modules.contains(new JsonPrimitive(CATALOGS[typArt - 1]))) {
                        JsonObject item = new JsonObject();
                        item.add("TreeId", tree.get("TreeId"));
                        item.add("Name", tree.get("Name"));
                        item.add("TypArt", tree.get("TypArt"));
                        items.add(item);
                    }
                }
            JsonObject answer = new JsonObject();
            answer.add("Items", items);
            return answer;
        });
        server.handle("WebServiceMethodsDvse.Offers.GetOffers_V1", call -> {
            String name = call.user().get("Username").getAsString();
            JsonArray offers = new JsonArray();
            for (JsonElement e : call.server.data.getAsJsonArray("offers")) {
                JsonObject offer = e.getAsJsonObject();
                for (JsonElement user : offer.getAsJsonArray("Users"))
                    if (user.getAsString().equals(name)) {
                        JsonObject item = offer.deepCopy();
                        item.remove("Users");
                        offers.add(item);
                    }
            }
            JsonObject answer = new JsonObject();
            answer.add("Offers", offers);
            return answer;
        });
    }

    /** ECatalogType names by their id (TypArt) minus one. */
    static final String[] CATALOGS = {"Pkw", "Nkw", "Lcv", "Motorcycle", "Universal", "Tools"};
}

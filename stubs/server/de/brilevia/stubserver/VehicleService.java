// Part of the stand-in web service (see StubServer): the requests of manufacturers, series, models, types and vehicle links.
// Data: vehicleManufacturers, vehicleSeries, vehicleModels (TypArt = catalogue id) and vehicleTypes of stubs/server/data/vehicles.json.
package de.brilevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class VehicleService {
    static final String PREFIX = "WebServiceMethodsDvse.Vehicles.";

    static void register(StubServer server) {
        server.handle(PREFIX + "GetManufacturers_V1", call -> {
            JsonArray favourites = new JsonArray(), all = new JsonArray();
            for (JsonObject her : list(call, "vehicleManufacturers")) {
                List<JsonObject> models = models(call, m -> m.get("KHerNr").equals(her.get("KHerNr")));
                if (models.isEmpty()) continue;
                JsonObject item = copy(her, "KHerNr", "Bez", "Thumb");
                item.add("Chassis", chassis(models));
                all.add(item);
                if (her.has("Favourite") && call.string("Query") == null && !call.data.has("KTypNrs"))
                    favourites.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("Favourites", favourites);
            answer.add("Manufacturers", all);
            return answer;
        });
        server.handle(PREFIX + "GetSeries_V1", call -> {
            JsonArray items = new JsonArray();
            for (JsonObject series : list(call, "vehicleSeries")) {
                List<JsonObject> models = models(call, m -> m.get("SeriesNr") != null && m.get("SeriesNr").equals(series.get("Nr")));
                if (models.isEmpty() || !series.get("KHerNr").equals(call.data.get("KHerNr"))) continue;
                JsonObject item = copy(series, "Nr", "Name", "Thumb");
                item.add("Chassis", chassis(models));
                int from = Integer.MAX_VALUE, to = 0;
                for (JsonObject m : models) {
                    from = Math.min(from, m.get("YearFrom").getAsInt());
                    to = Math.max(to, m.get("YearTo").getAsInt());
                }
                item.addProperty("YearFrom", from);
                item.addProperty("YearTo", to);
                items.add(item);
            }
            return answer("Series", items);
        });
        server.handle(PREFIX + "GetModels_V1", call -> {
            JsonArray items = new JsonArray();
            for (JsonObject m : models(call, m -> m.get("KHerNr").equals(call.data.get("KHerNr"))
                    && (call.string("SeriesNr") == null || call.data.get("SeriesNr").equals(m.get("SeriesNr")))))
                items.add(copy(m, "KModNr", "Bez", "FzgTyp", "Thumb", "Chassis", "YearFrom", "YearTo"));
            return answer("Models", items);
        });
        server.handle(PREFIX + "GetTypes_V1", call -> {
            List<JsonObject> found = types(call, t -> {
                JsonObject model = model(call, t);
                // A model's types belong to it whatever catalogue they are shown in (vans narrow to Pkw or Nkw).
                if (call.string("KModNr") != null)
                    return model.get("KModNr").equals(call.data.get("KModNr"));
                return model.get("TypArt").getAsInt() == call.data.get("ETypArt").getAsInt()
                        && (call.string("KHerNr") == null || model.get("KHerNr").equals(call.data.get("KHerNr")));
            });
            int index = call.data.get("PageIndex").getAsInt();
            int size = call.string("PageSize") == null ? Math.max(1, found.size()) : call.data.get("PageSize").getAsInt();
            JsonArray page = new JsonArray();
            for (int i = index * size; i < Math.min(found.size(), (index + 1) * size); i++) {
                JsonObject type = found.get(i).deepCopy();
                type.add("KHerNr", model(call, type).get("KHerNr"));
                type.remove("KModNr");
                type.addProperty("FromSearch", call.string("Query") != null);
                page.add(type);
            }
            JsonObject answer = answer("Data", page);
            answer.addProperty("PageCount", (found.size() + size - 1) / size);
            answer.addProperty("MaxCount", found.size());
            return answer;
        });
        server.handle(PREFIX + "GetTypeData_V1", call -> {
            for (JsonObject type : list(call, "vehicleTypes"))
                if (type.get("TypeNr").equals(call.data.get("KTypNr")))
                    return copy(type, "TypData", "HaynesTypData");
            throw new StubServer.Fault(404, "Unknown vehicle type " + call.string("KTypNr"));
        });
    }

    static List<JsonObject> list(StubServer.Call call, String member) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : call.server.data.getAsJsonArray(member))
            items.add(e.getAsJsonObject());
        return items;
    }

    static JsonObject model(StubServer.Call call, JsonObject type) {
        for (JsonObject m : list(call, "vehicleModels"))
            if (m.get("KModNr").equals(type.get("KModNr")))
                return m;
        throw new IllegalStateException("No model for " + type);
    }

    /** The types that match the filter, the search text (Query) and the type numbers sent (KTypNrs, the vehicles of an article). */
    static List<JsonObject> types(StubServer.Call call, Predicate<JsonObject> filter) {
        String query = call.string("Query");
        JsonArray typNrs = call.data.has("KTypNrs") && call.data.get("KTypNrs").isJsonArray() ? call.data.getAsJsonArray("KTypNrs") : null;
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject type : list(call, "vehicleTypes")) {
            if (typNrs != null && !typNrs.contains(type.get("TypeNr"))) continue;
            if (query != null) {
                JsonObject model = model(call, type);
                String text = (type.get("Name").getAsString() + " " + model.get("Bez").getAsString()).toLowerCase();
                for (JsonObject her : list(call, "vehicleManufacturers"))
                    if (her.get("KHerNr").equals(model.get("KHerNr")))
                        text += " " + her.get("Bez").getAsString().toLowerCase();
                if (!text.contains(query.toLowerCase())) continue;
            }
            if (filter.test(type)) result.add(type);
        }
        return result;
    }

    /** The models of the catalogue (ETypArt) that match the filter and have a type left by the search or the type numbers sent. */
    static List<JsonObject> models(StubServer.Call call, Predicate<JsonObject> filter) {
        List<JsonObject> typesLeft = types(call, t -> true);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject m : list(call, "vehicleModels"))
            if (m.get("TypArt").getAsInt() == call.data.get("ETypArt").getAsInt() && filter.test(m))
                for (JsonObject t : typesLeft)
                    if (t.get("KModNr").equals(m.get("KModNr"))) {
                        result.add(m);
                        break;
                    }
        return result;
    }

    static JsonArray chassis(List<JsonObject> models) {
        JsonArray result = new JsonArray();
        for (JsonObject m : models)
            if (m.has("Chassis"))
                for (JsonElement c : m.getAsJsonArray("Chassis"))
                    if (!result.contains(c)) result.add(c);
        return result;
    }

    static JsonObject copy(JsonObject source, String... members) {
        JsonObject item = new JsonObject();
        for (String member : members)
            if (source.has(member)) item.add(member, source.get(member).deepCopy());
        return item;
    }

    static JsonObject answer(String member, JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add(member, items);
        return answer;
    }
}

// Part of the stand-in web service (see StubServer): the requests of prices and availability (ERP) and article details.
// Data (stubs/server/data/erp.json): "erpArticles" by article id (Purchase, Sales, Promotion, Deposit prices, BatchSize,
// QuantityDivision, Stock per location id, Alternatives as article ids, or an Error text), "erpDeliveryTimes" per location,
// "erpVat", "erpCurrency"; "articleDetails" by article id (Infos, VehicleAttributes, reference lists, PartsList and
// AccessoriesList as article ids, HasAWData, IsPartList, PDFs and Pictures with paths under /files/). The articles come
// from "articles" and the location names from "articleLocations" (articles.json), the vehicles from vehicles.json.
// The files of stubs/server/files are served under /files/.
package de.brilevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

class ErpService {
    static void register(StubServer server) {
        server.handle("WebServiceMethodsDvse.Erp.GetErpInformation.GetErpInformation_V1", call -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : call.data.getAsJsonArray("Items")) {
                JsonObject in = e.getAsJsonObject();
                items.add(erpData(call.server, in.get("TraderPartNr").getAsString(),
                        Integer.parseInt(in.getAsJsonObject("RequestedQuantity").get("Value").getAsString()),
                        string(in, "StockLocationId")));
            }
            JsonObject answer = new JsonObject();
            answer.add("Items", items);
            return answer;
        });
        server.handle("WebServiceMethodsDvse.Parts.GetArticleDetails.GetArticleDetails_V1", call -> {
            JsonObject article = article(call.server, call.string("KArtNr"));
            if (article == null) throw new StubServer.Fault(404, "Unknown article " + call.string("KArtNr"));
            String id = article.get("Id").getAsString();
            JsonObject detail = member(call.server.data.getAsJsonObject("articleDetails"), id);
            article = article.deepCopy();
            for (String list : new String[]{"Attributes", "VehicleAttributes"}) {
                JsonArray attributes = list.equals("Attributes") ? article.getAsJsonArray(list)
                        : call.string("KTypNr") == null || !detail.has(list) ? null : detail.getAsJsonArray(list).deepCopy();
                if (attributes == null) continue;
                for (JsonElement a : attributes) {
                    JsonObject attribute = a.getAsJsonObject();
                    if (!attribute.has("Description")) attribute.add("Description", attribute.get("ShortDescription"));
                    if (!attribute.has("ImsModState")) attribute.addProperty("ImsModState", "NotModified");
                }
                article.add(list, attributes);
            }
            if (detail.has("Infos")) {
                JsonArray infos = new JsonArray();
                for (JsonElement text : detail.getAsJsonArray("Infos")) {
                    JsonObject info = new JsonObject();
                    info.add("Text", text);
                    infos.add(info);
                }
                article.add("Infos", infos);
            }
            JsonObject answer = new JsonObject();
            answer.add("Article", article);
            answer.add("PartsList", articles(call.server, detail.getAsJsonArray("PartsList")));
            answer.add("AccessoriesList", articles(call.server, detail.getAsJsonArray("AccessoriesList")));
            answer.add("ParentArticles", parents(call.server, article.get("Id")));
            JsonArray cars = new JsonArray(), bikes = new JsonArray();
            for (JsonElement t : call.server.data.getAsJsonArray("vehicleTypes")) {
                JsonObject type = t.getAsJsonObject().deepCopy();
                JsonObject model = model(call.server, type.get("KModNr").getAsInt());
                int typArt = model.get("TypArt").getAsInt();
                if (!article.getAsJsonArray("CatalogTypes").contains(model.get("TypArt"))) continue;
                type.add("KHerNr", model.get("KHerNr"));
                (typArt == 4 ? bikes : cars).add(type);
            }
            answer.add("Cars", cars);
            answer.add("Bikes", bikes);
            for (String list : new String[]{"UtilityNumbers", "OEArticles", "EanNumbers", "AlternativeArticles", "AlternativeNumbers"}) {
                JsonArray references = detail.has(list) ? detail.getAsJsonArray(list).deepCopy() : new JsonArray();
                for (JsonElement r : references)
                    if (!r.getAsJsonObject().has("ImsState")) r.getAsJsonObject().addProperty("ImsState", "NotModified");
                answer.add(list, references);
            }
            answer.add("HasAWData", detail.has("HasAWData") ? detail.get("HasAWData") : null);
            answer.add("IsPartList", detail.has("IsPartList") ? detail.get("IsPartList") : null);
            JsonArray pdfs = new JsonArray(), pictures = new JsonArray();
            if (detail.has("PDFs"))
                for (JsonElement f : detail.getAsJsonArray("PDFs")) {
                    JsonObject pdf = f.getAsJsonObject().deepCopy();
                    pdf.addProperty("Url", call.server.url() + pdf.get("Url").getAsString());
                    pdfs.add(pdf);
                }
            if (detail.has("Pictures"))
                for (JsonElement p : detail.getAsJsonArray("Pictures"))
                    pictures.add(call.server.url() + p.getAsString());
            answer.add("PDFs", pdfs);
            answer.add("Pictures", pictures);
            return answer;
        });
        server.context("/files/", exchange -> {
            File file = new File("stubs/server/files", new File(exchange.getRequestURI().getPath()).getName());
            byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /**
     * The ERP data of the article for the quantity: prices, stock per location (only the given one
     * when set) and the availability they give for the quantity, alternatives, quantities now and
     * on backorder. An article the ERP does not price answers {"Error": ...}.
     */
    static JsonObject erpData(StubServer server, String articleId, int quantity, String locationId) {
        JsonObject erp = member(server.data.getAsJsonObject("erpArticles"), articleId);
        JsonObject article = article(server, articleId);
        if (article == null || erp.size() == 0 || erp.has("Error")) {
            JsonObject answer = new JsonObject();
            answer.add("Error", StubServer.error(erp.has("Error") ? 503 : 404,
                    erp.has("Error") ? erp.get("Error").getAsString() : "Article " + articleId + " is not known to the ERP").get("Error"));
            return answer;
        }
        String currency = server.data.get("erpCurrency").getAsString();
        double vat = server.data.get("erpVat").getAsDouble();
        int batchSize = erp.has("BatchSize") ? erp.get("BatchSize").getAsInt() : 1;
        JsonObject data = new JsonObject();
        JsonArray prices = new JsonArray();
        String[][] kinds = {{"Purchase", "PurchasePrice", "1", "Purchase price"}, {"Sales", "SalesPrice", "2", "Retail price"},
                {"Promotion", "PromotionPrice", "3", "Promotion price"}, {"Deposit", "DepositPrice", "0", "Deposit"}};
        for (String[] kind : kinds) {
            if (!erp.has(kind[0])) continue;
            JsonObject value = new JsonObject();
            value.add("Value", erp.get(kind[0]));
            value.addProperty("Currency", currency);
            value.addProperty("BatchSize", batchSize);
            value.addProperty("PriceCode", Integer.parseInt(kind[2]));
            data.add(kind[1], value);
            JsonObject price = new JsonObject();
            price.addProperty("PriceCode", Integer.parseInt(kind[2]));
            price.addProperty("Description", kind[3]);
            price.add("Value", erp.get(kind[0]));
            price.addProperty("VAT", vat);
            price.addProperty("CurrencyCode", currency);
            price.addProperty("TaxIncluded", kind[0].equals("Sales"));
            prices.add(price);
        }
        JsonArray locations = new JsonArray();
        int stock = 0;
        for (Map.Entry<String, JsonElement> s : erp.getAsJsonObject("Stock").entrySet()) {
            if (locationId != null && !locationId.equals(s.getKey())) continue;
            int count = s.getValue().getAsInt();
            stock += count;
            JsonObject location = new JsonObject();
            location.addProperty("Id", s.getKey());
            location.addProperty("Name", locationName(server, s.getKey()));
            location.addProperty("Quantity", String.valueOf(count));
            location.addProperty("Availability", availability(count, quantity));
            location.addProperty("AvailabilityDescription", description(count, quantity));
            location.add("ExpectedDeliveryTime", server.data.getAsJsonObject("erpDeliveryTimes").get(s.getKey()));
            locations.add(location);
        }
        data.addProperty("Availability", availability(stock, quantity));
        data.addProperty("AvailDescription", description(stock, quantity));
        data.addProperty("IsCompleteHint", true);
        if (erp.has("QuantityDivision")) data.add("QuantityDivision", erp.get("QuantityDivision"));

        JsonObject item = new JsonObject();
        item.add("PartNr", article.get("EArtNr"));
        item.add("TraderPartNr", article.get("KArtNr"));
        item.add("Prices", prices);
        item.add("Locations", locations);
        JsonArray alternatives = new JsonArray();
        if (erp.has("Alternatives"))
            for (JsonElement id : erp.getAsJsonArray("Alternatives")) {
                JsonObject alternative = erpData(server, id.getAsString(), 1, locationId);
                if (alternative.has("Item")) alternatives.add(alternative.get("Item"));
            }
        item.add("AlternativeItems", alternatives);
        JsonArray quantities = new JsonArray();
        quantities.add(quantity("Available now", Math.min(stock, quantity)));
        if (stock < quantity) quantities.add(quantity("On backorder", quantity - stock));
        item.add("Quantities", quantities);
        data.add("Item", item);
        return data;
    }

    static int availability(int stock, int quantity) {
        return stock >= quantity ? 1 : stock > 0 ? 2 : 3;
    }

    static String description(int stock, int quantity) {
        return stock >= quantity ? "Available" : stock > 0 ? "Only " + stock + " available" : "Not available";
    }

    static JsonObject quantity(String description, int value) {
        JsonObject quantity = new JsonObject();
        quantity.addProperty("Description", description);
        quantity.addProperty("Value", String.valueOf(value));
        return quantity;
    }

    static String string(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject member(JsonObject map, String key) {
        return map.has(key) ? map.getAsJsonObject(key) : new JsonObject();
    }

    static JsonObject article(StubServer server, String id) {
        for (JsonElement e : server.data.getAsJsonArray("articles"))
            if (e.getAsJsonObject().get("Id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    static JsonArray articles(StubServer server, JsonArray ids) {
        JsonArray articles = new JsonArray();
        if (ids != null)
            for (JsonElement id : ids)
                articles.add(article(server, id.getAsString()));
        return articles;
    }

    /** The articles whose part list holds the article. */
    static JsonArray parents(StubServer server, JsonElement id) {
        JsonArray parents = new JsonArray();
        for (Map.Entry<String, JsonElement> d : server.data.getAsJsonObject("articleDetails").entrySet()) {
            JsonArray parts = d.getValue().getAsJsonObject().getAsJsonArray("PartsList");
            if (parts != null && parts.contains(id))
                parents.add(article(server, d.getKey()));
        }
        return parents;
    }

    static JsonObject model(StubServer server, int kModNr) {
        for (JsonElement e : server.data.getAsJsonArray("vehicleModels"))
            if (e.getAsJsonObject().get("KModNr").getAsInt() == kModNr)
                return e.getAsJsonObject();
        return null;
    }

    static String locationName(StubServer server, String id) {
        for (JsonElement e : server.data.getAsJsonArray("articleLocations"))
            if (e.getAsJsonObject().get("Id").getAsString().equals(id))
                return e.getAsJsonObject().get("Bez").getAsString();
        return id;
    }
}

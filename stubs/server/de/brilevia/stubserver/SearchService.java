// Part of the stand-in web service (see StubServer): the requests of article and universal search, and the autocomplete
// of the search box (GET /autocomplete). Data (stubs/server/data/search.json): "searchAreas" (Id, Bez, the article members
// Fields and the number lists Details of erp.json's "articleDetails" that an area searches) and "searchDomains" (the
// area ids of each ArticleDirectSearchDomain, and of the universal search). Vehicle search is the vehicle requests' Query.
package de.brilevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers the direct, universal and count article searches and the /autocomplete GET from the JSON
 * in server.data. A query passes through norm() and is tested by matches() against the values an
 * area names: the article members listed in its Fields and the ArtNr of each entry in the
 * articleDetails lists named in its Details. Direct search walks the areas of the requested domain
 * and lists only the areas with hits. It then pages the articles hit by the checked areas, or by
 * every area when none is checked. Universal and count searches use the areas of the Universal
 * domain, and pages() rounds up, so 11 hits at page size 5 give 3 pages.
 */
class SearchService {
    static final String PREFIX = "WebServiceMethodsDvse.Parts.";

    static void register(StubServer server) {
        server.handle(PREFIX + "GetArticleDirectSearch.GetArticleDirectSearch_V1", call -> {
            String query = norm(call.string("Query"));
            boolean exact = ArticleService.bool(call.data, "ExactSearch");
            Set<String> selected = ArticleService.selected(call.data, "SelectedSearchAreas", "Id");
            JsonArray areas = new JsonArray();
            Set<JsonElement> found = new HashSet<>();
            for (JsonElement id : domain(call, call.string("SearchDomain"))) {
                JsonObject area = area(call, id);
                Set<JsonElement> hits = new HashSet<>();
                for (JsonElement a : call.server.data.getAsJsonArray("articles"))
                    if (matches(call, a.getAsJsonObject(), area, query, exact)) hits.add(a.getAsJsonObject().get("Id"));
                if (hits.isEmpty()) continue;
                JsonObject item = VehicleService.copy(area, "Id", "Bez");
                item.addProperty("Checked", selected.contains(id.getAsString()));
                areas.add(item);
                if (selected.isEmpty() || selected.contains(id.getAsString())) found.addAll(hits);
            }
            ArticleService.Page page = ArticleService.page(call, a -> found.contains(a.get("Id")));
            JsonObject answer = new JsonObject();
            answer.add("Articles", page.articles);
            answer.add("GenArts", page.genArts);
            answer.add("Einspeiser", page.einspeiser);
            answer.add("SearchAreas", areas);
            answer.addProperty("ExtendedAssortment", ArticleService.bool(call.data, "ExtendedAssortment"));
            answer.addProperty("MaxCount", page.count);
            answer.addProperty("PageCount", pages(call, page.count));
            return answer;
        });
        server.handle(PREFIX + "SearchUniArticleList.SearchUniArticleList_V1", call -> {
            String query = norm(call.string("Query"));
            ArticleService.Page page = ArticleService.page(call, a -> universal(call, a, query));
            JsonObject answer = new JsonObject();
            answer.add("articles", page.articles);
            answer.add("genArts", page.genArts);
            answer.add("einspeiser", page.einspeiser);
            answer.add("criteria", page.criteria);
            answer.addProperty("pageCount", pages(call, page.count));
            return answer;
        });
        server.handle(PREFIX + "CountUniArticleList.CountUniArticleList_V1", call -> {
            String query = norm(call.string("Query"));
            int count = 0;
            for (JsonElement e : call.server.data.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (ArticleService.fits(a, call.data.get("TypArt").getAsInt()) && !ArticleService.bool(a, "ExtendedAssortment")
                        && universal(call, a, query)) count++;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Count", count);
            return answer;
        });
        // The article numbers and product groups that hold the text, at most max of them.
        server.context("/autocomplete", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String query = norm(params.get("q"));
            Set<String> texts = new LinkedHashSet<>();
            for (JsonElement e : server.data.getAsJsonArray("articles"))
                for (String member : new String[]{"EArtNr", "GenBez"}) {
                    String text = e.getAsJsonObject().get(member).getAsString();
                    if (!query.isEmpty() && norm(text).contains(query) && texts.size() < Integer.parseInt(params.get("max")))
                        texts.add(text);
                }
            JsonArray items = new JsonArray();
            for (String text : texts) {
                JsonObject item = new JsonObject();
                item.addProperty("Text", text);
                items.add(item);
            }
            StubServer.send(exchange, 200, "application/json; charset=utf-8", StubServer.GSON.toJson(items));
        });
    }

    static JsonArray domain(StubServer.Call call, String name) throws StubServer.Fault {
        JsonArray areas = name == null ? null : call.server.data.getAsJsonObject("searchDomains").getAsJsonArray(name);
        if (areas == null) throw new StubServer.Fault(400, "Unknown search domain " + name);
        return areas;
    }

    static JsonObject area(StubServer.Call call, JsonElement id) {
        for (JsonElement e : call.server.data.getAsJsonArray("searchAreas"))
            if (e.getAsJsonObject().get("Id").equals(id)) return e.getAsJsonObject();
        throw new IllegalStateException("No search area " + id);
    }

    /** A universal article whose numbers or texts of the universal search's areas hold the query. */
    static boolean universal(StubServer.Call call, JsonObject article, String query) {
        for (JsonElement id : call.server.data.getAsJsonObject("searchDomains").getAsJsonArray("Universal"))
            if (matches(call, article, area(call, id), query, false)) return true;
        return false;
    }

    /** Whether a number or text of the article in the area equals (exact) or holds the query; an empty query matches none. */
    static boolean matches(StubServer.Call call, JsonObject article, JsonObject area, String query, boolean exact) {
        if (query.isEmpty()) return false;
        Set<String> values = new HashSet<>();
        for (JsonElement f : ArticleService.array(area, "Fields"))
            if (article.has(f.getAsString())) values.add(article.get(f.getAsString()).getAsString());
        JsonObject details = call.server.data.has("articleDetails") ? call.server.data.getAsJsonObject("articleDetails")
                .getAsJsonObject(article.get("Id").getAsString()) : null;
        if (details != null)
            for (JsonElement d : ArticleService.array(area, "Details"))
                for (JsonElement n : ArticleService.array(details, d.getAsString())) values.add(n.getAsJsonObject().get("ArtNr").getAsString());
        for (String value : values)
            if (exact ? norm(value).equals(query) : norm(value).contains(query)) return true;
        return false;
    }

    /** Lower case, letters and digits only: "0 986-494" is found as "0986494". */
    static String norm(String text) {
        return text == null ? "" : text.toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "");
    }

    static int pages(StubServer.Call call, int count) {
        int size = call.data.get("PageSize").getAsInt();
        return (count + size - 1) / size;
    }
}

// Part of the stand-in web service (see StubServer): the requests of product groups and article lists.
// Data (stubs/server/data/articles.json): "articles" (Id, the article's fields, CatalogTypes, Locations,
// ExtendedAssortment), "articleGenArts", "articleEinspeiser", "articleLocations", "productGroupTrees" (nodes with
// Nodes or, at the leaves, GenArts) and "offerArticles" (article ids per offer id).
package de.brilevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ArticleService {
    static void register(StubServer server) {
        server.handle("WebServiceMethodsDvse.Parts.GetTreeNodes.GetTreeNodes_V2", call -> {
            JsonObject tree = tree(call);
            JsonObject parent = call.data.has("ParentId") && !call.data.get("ParentId").isJsonNull()
                    ? node(tree.getAsJsonArray("Nodes"), call.data.get("ParentId").getAsInt()) : tree;
            if (parent == null) throw new StubServer.Fault(404, "Unknown product group");
            JsonArray nodes = new JsonArray();
            boolean leaves = call.data.has("Leaves") && call.data.get("Leaves").getAsBoolean();
            addNodes(parent.getAsJsonArray("Nodes"), leaves, nodes);
            JsonObject answer = new JsonObject();
            answer.add("Nodes", nodes);
            return answer;
        });
        server.handle("WebServiceMethodsDvse.Parts.GetArticleList.GetArticleList_V1", call -> {
            Page page = page(call);
            JsonObject answer = new JsonObject();
            answer.add("Articles", page.articles);
            answer.add("GenArts", page.genArts);
            answer.add("Einspeiser", page.einspeiser);
            answer.add("Locations", page.locations);
            answer.add("Criteria", page.criteria);
            answer.addProperty("ExtendedAssortment", bool(call.data, "ExtendedAssortment"));
            answer.addProperty("ArticleCount", page.count);
            answer.add("ProfitIds", ModuleService.profitIds(call, page.articles));
            return answer;
        });
        server.handle("WebServiceMethodsDvse.Parts.GetUniArticleList.GetUniArticleList_V1", call -> {
            Page page = page(call);
            JsonObject answer = new JsonObject();
            answer.add("articles", page.articles);
            answer.add("genArts", page.genArts);
            answer.add("einspeiser", page.einspeiser);
            answer.add("criteria", page.criteria);
            int size = call.data.get("PageSize").getAsInt();
            answer.addProperty("pageCount", (page.count + size - 1) / size);
            return answer;
        });
        server.handle("WebServiceMethodsDvse.Parts.GetGenArtListSyn.Method.GetGenArtListSyn_V3", call -> {
            String syn = call.string("Syn").toLowerCase();
            int typArt = call.data.get("TypArt").getAsInt();
            JsonArray genArts = new JsonArray();
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (JsonElement e : call.server.data.getAsJsonArray("articles")) {
                JsonObject article = e.getAsJsonObject();
                if (fits(article, typArt) && article.get("GenBez").getAsString().toLowerCase().contains(syn))
                    counts.merge(article.get("GenArtNr").getAsInt(), 1, Integer::sum);
            }
            for (JsonElement e : call.server.data.getAsJsonArray("articleGenArts")) {
                JsonObject genArt = e.getAsJsonObject().deepCopy();
                Integer count = counts.get(genArt.get("Nr").getAsInt());
                if (count == null) continue;
                genArt.addProperty("Checked", false);
                genArt.addProperty("ArticleCount", count);
                genArt.addProperty("AssortmentFilteredArticleCount", count);
                genArt.addProperty("IsAssortmentFiltered", false);
                genArt.addProperty("TGSortNr", genArts.size());
                genArts.add(genArt);
            }
            JsonObject answer = new JsonObject();
            answer.add("GenArts", genArts);
            answer.add("Einspeiser", new JsonArray());
            return answer;
        });
        server.handle("WebServiceMethodsDvse.Offers.GetOfferArticles_V1", call -> {
            call.user();
            JsonArray ids = call.server.data.getAsJsonObject("offerArticles").getAsJsonArray(call.string("OfferId"));
            if (ids == null) throw new StubServer.Fault(404, "Unknown offer");
            JsonArray articles = new JsonArray();
            for (JsonElement e : call.server.data.getAsJsonArray("articles"))
                if (ids.contains(e.getAsJsonObject().get("Id"))) articles.add(e);
            JsonObject answer = new JsonObject();
            answer.add("Articles", articles);
            return answer;
        });
    }

    /** The tree of TreeId, else the one of the catalogue TypArt. */
    static JsonObject tree(StubServer.Call call) throws StubServer.Fault {
        for (JsonElement e : call.server.data.getAsJsonArray("productGroupTrees")) {
            JsonObject tree = e.getAsJsonObject();
            if (call.data.has("TreeId") && !call.data.get("TreeId").isJsonNull()
                    ? tree.get("TreeId").getAsInt() == call.data.get("TreeId").getAsInt()
                    : tree.get("TypArt").getAsInt() == call.data.get("TypArt").getAsInt())
                return tree;
        }
        throw new StubServer.Fault(404, "Unknown product group tree");
    }

    static JsonObject node(JsonArray nodes, int id) {
        if (nodes != null)
            for (JsonElement e : nodes) {
                JsonObject node = e.getAsJsonObject();
                JsonObject found = node.get("Id").getAsInt() == id ? node : node(node.getAsJsonArray("Nodes"), id);
                if (found != null) return found;
            }
        return null;
    }

    static void addNodes(JsonArray nodes, boolean leaves, JsonArray out) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            boolean children = node.has("Nodes");
            if (leaves && children) {
                addNodes(node.getAsJsonArray("Nodes"), true, out);
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("Id", node.get("Id"));
            item.add("Name", node.get("Name"));
            item.addProperty("HasChildren", children);
            out.add(item);
        }
    }

    static void genArts(JsonObject node, Set<Integer> out) {
        if (node.has("GenArts"))
            for (JsonElement e : node.getAsJsonArray("GenArts")) out.add(e.getAsInt());
        if (node.has("Nodes"))
            for (JsonElement e : node.getAsJsonArray("Nodes")) genArts(e.getAsJsonObject(), out);
    }

    static class Page {
        JsonArray articles = new JsonArray(), genArts = new JsonArray(), einspeiser = new JsonArray(),
                locations = new JsonArray(), criteria = new JsonArray();
        int count;
    }

    /**
     * The articles of the source sent (NodeId of any tree, GenArts numbers, the GenArtNr of DAT GpsSectionRows) for
     * the catalogue TypArt, without the extended assortment unless asked for; the filter values of these with the
     * selected ones checked; then the articles narrowed by every selection and cut to the page.
     */
    static Page page(StubServer.Call call) throws StubServer.Fault {
        return page(call, a -> true);
    }

    /** As page(call), among the articles that match (the search's hits). */
    static Page page(StubServer.Call call, java.util.function.Predicate<JsonObject> match) throws StubServer.Fault {
        JsonObject data = call.data;
        Integer typArt = data.has("TypArt") && !data.get("TypArt").isJsonNull() ? data.get("TypArt").getAsInt() : null;
        Set<Integer> source = null;
        if (data.has("NodeId") && !data.get("NodeId").isJsonNull()) {
            JsonObject node = null;
            for (JsonElement e : call.server.data.getAsJsonArray("productGroupTrees"))
                if (node == null && (node = node(e.getAsJsonObject().getAsJsonArray("Nodes"), data.get("NodeId").getAsInt())) != null
                        && typArt == null)
                    typArt = e.getAsJsonObject().get("TypArt").getAsInt();
            if (node == null) throw new StubServer.Fault(404, "Unknown product group");
            genArts(node, source = new LinkedHashSet<>());
        } else if (data.has("GenArts") && data.get("GenArts").isJsonArray()) {
            source = new LinkedHashSet<>();
            for (JsonElement e : data.getAsJsonArray("GenArts")) source.add(e.getAsInt());
        } else if (data.has("GpsSectionRows") && data.get("GpsSectionRows").isJsonArray()) {
            source = new LinkedHashSet<>();
            for (JsonElement e : data.getAsJsonArray("GpsSectionRows")) source.add(e.getAsJsonObject().get("GenArtNr").getAsInt());
        }
        boolean extended = bool(data, "ExtendedAssortment");
        List<JsonObject> base = new ArrayList<>();
        for (JsonElement e : call.server.data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if ((typArt == null || fits(a, typArt)) && (source == null || source.contains(a.get("GenArtNr").getAsInt()))
                    && (extended || !bool(a, "ExtendedAssortment")) && match.test(a))
                base.add(a);
        }
        Set<String> selGenArts = selected(data, "SelectedGenArts", "Nr"), selEinsp = selected(data, "SelectedEinspeiser", "Nr"),
                selLocations = selected(data, "SelectedLocations", "Id");
        Map<String, Set<String>> selCriteria = new LinkedHashMap<>();
        JsonArray criteria = array(data, "SelectedCriteria");
        for (JsonElement e : criteria)
            selCriteria.computeIfAbsent(e.getAsJsonObject().get("GroupNr").getAsString(), k -> new LinkedHashSet<>())
                    .add(e.getAsJsonObject().get("Value").getAsString());

        Page page = new Page();
        Map<String, JsonObject> genArts = new LinkedHashMap<>(), einsp = new LinkedHashMap<>(), crit = new LinkedHashMap<>();
        Set<String> locations = new LinkedHashSet<>();
        for (JsonObject a : base) {
            count(genArts, call.server.data.getAsJsonArray("articleGenArts"), a.get("GenArtNr").getAsString(), selGenArts);
            count(einsp, call.server.data.getAsJsonArray("articleEinspeiser"), a.get("EinspNr").getAsString(), selEinsp);
            for (JsonElement l : array(a, "Locations")) locations.add(l.getAsString());
            for (JsonElement at : array(a, "Attributes")) {
                JsonObject attr = at.getAsJsonObject();
                String nr = attr.get("Nr").getAsString(), value = attr.get("Value").getAsString();
                crit.computeIfAbsent(nr + "\n" + value, k -> {
                    JsonObject c = new JsonObject();
                    c.addProperty("GroupNr", Integer.parseInt(nr));
                    c.add("GroupBez", attr.get("ShortDescription"));
                    c.addProperty("Value", value);
                    c.addProperty("Bez", attr.has("Unit") ? value + " " + attr.get("Unit").getAsString() : value);
                    c.addProperty("Checked", selCriteria.getOrDefault(nr, Set.of()).contains(value));
                    return c;
                });
            }
        }
        genArts.values().forEach(page.genArts::add);
        einsp.values().forEach(page.einspeiser::add);
        crit.values().forEach(page.criteria::add);
        for (JsonElement e : call.server.data.getAsJsonArray("articleLocations"))
            if (locations.contains(e.getAsJsonObject().get("Id").getAsString())) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.addProperty("Checked", selLocations.contains(l.get("Id").getAsString()));
                page.locations.add(l);
            }

        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : base) {
            if (!selGenArts.isEmpty() && !selGenArts.contains(a.get("GenArtNr").getAsString())) continue;
            if (!selEinsp.isEmpty() && !selEinsp.contains(a.get("EinspNr").getAsString())) continue;
            if (!selLocations.isEmpty()) {
                boolean found = false;
                for (JsonElement l : array(a, "Locations")) found |= selLocations.contains(l.getAsString());
                if (!found) continue;
            }
            boolean all = true;
            for (Map.Entry<String, Set<String>> group : selCriteria.entrySet()) {
                boolean found = false;
                for (JsonElement at : array(a, "Attributes"))
                    found |= at.getAsJsonObject().get("Nr").getAsString().equals(group.getKey())
                            && group.getValue().contains(at.getAsJsonObject().get("Value").getAsString());
                all &= found;
            }
            if (all) list.add(a);
        }
        page.count = list.size();
        int size = data.get("PageSize").getAsInt(), from = data.get("PageIndex").getAsInt() * size;
        for (int i = Math.max(from, 0); i < Math.min(from + size, list.size()); i++) page.articles.add(list.get(i));
        return page;
    }

    /** Counts an article for the filter value nr, taken from the values of data. */
    static void count(Map<String, JsonObject> out, JsonArray data, String nr, Set<String> selected) {
        JsonObject item = out.get(nr);
        if (item == null)
            for (JsonElement e : data)
                if (e.getAsJsonObject().get("Nr").getAsString().equals(nr)) {
                    out.put(nr, item = e.getAsJsonObject().deepCopy());
                    item.addProperty("Checked", selected.contains(nr));
                    item.addProperty("ArticleCount", 0);
                }
        item.addProperty("ArticleCount", item.get("ArticleCount").getAsInt() + 1);
    }

    static boolean fits(JsonObject article, int typArt) {
        for (JsonElement e : article.getAsJsonArray("CatalogTypes"))
            if (e.getAsInt() == typArt) return true;
        return false;
    }

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** The key members of the selected filter items sent under name. */
    static Set<String> selected(JsonObject data, String name, String key) {
        Set<String> result = new LinkedHashSet<>();
        for (JsonElement e : array(data, name)) result.add(e.getAsJsonObject().get(key).getAsString());
        return result;
    }
}

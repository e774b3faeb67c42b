// Part of the stand-in web service (see StubServer): the requests of the vehicle data modules (Eurotax, DAT, repair
// times, third-party links, vehicle details, fast calculator), and the third parties' pages under /modules/.
// Data (stubs/server/data/modules.json): moduleEurotaxCars (per KTypNr) and moduleEurotaxGraphics (main graphics of a
// MmtGrpID: groups, their sub graphics and parts), moduleDatSections, moduleRepairTimes (Source 1 AutoData, 2 AwDoc),
// moduleLinks (per provider the TypData or HaynesTypData flag of vehicles.json that the vehicle needs), moduleProfitGenArts,
// moduleVehicleDetails (rows per KTypNr) and moduleFastCalcs (per calculation its vehicles, inputs and works).
package de.brilevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.TreeMap;

/**
 * Registers handlers on the StubServer that answer the module requests from the JSON in
 * server.data, plus a /modules/ context that serves a small HTML page titled with the provider's
 * Title and the name of the vehicle type in the path. Many handlers first resolve the vehicle type
 * with type(), which matches the request's KTypNr against vehicleTypes, and several end in a 404
 * Fault from flag() when the type's TypData or HaynesTypData flag is not true. GetVehicleLink
 * builds the URL of that context: provider X, type 1234 and GenArtNrs [10,20] give
 * "modules/X/1234?genArts=10,20" after the server URL. The nested FastCalc keeps no state between
 * calls. Each command deep-copies the state sent, drops its disabled result inputs in edit(),
 * applies its change and returns the state through answer() with DataIn echoed back. submit() adds
 * the chosen work's time to the times of the chosen drop-down items and appends the time and part
 * rows as disabled inputs.
 */
class ModuleService {
    static void register(StubServer server) {
        // The generic articles with the most articles of the catalogue, at most ten.
        server.handle("WebServiceMethodsDvse.Parts.GetTopGenArts.GetTopGenArts_V1", call -> {
            flag(type(call), "TypData", "HasTopGenArts");
            Map<Integer, Integer> counts = new TreeMap<>();
            for (JsonObject a : VehicleService.list(call, "articles"))
                if (ArticleService.fits(a, call.data.get("TypArt").getAsInt()))
                    counts.merge(a.get("GenArtNr").getAsInt(), 1, Integer::sum);
            JsonArray nrs = new JsonArray();
            counts.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(10).forEach(e -> nrs.add(e.getKey()));
            return VehicleService.answer("GenArtNrs", nrs);
        });
        server.handle("WebServiceMethodsDvse.Eurotax.GetCarInfo.GetCarInfo_V1", call -> {
            JsonObject type = type(call);
            JsonArray cars = new JsonArray();
            for (JsonObject car : VehicleService.list(call, "moduleEurotaxCars"))
                if (car.get("KTypNr").equals(type.get("TypeNr"))) {
                    JsonObject info = VehicleService.copy(car, "CarID", "MmtGrpID", "TypBez");
                    info.addProperty("Manufacturer", manufacturer(call, type));
                    String[] names = {"MechGraphicFile", "BodyGraphicFile", "InteriorGraphicFile"};
                    int i = 0;
                    for (JsonObject g : VehicleService.list(call, "moduleEurotaxGraphics"))
                        if (g.get("MmtGrpID").equals(car.get("MmtGrpID"))) info.add(names[i++], g.get("File"));
                    cars.add(info);
                }
            return VehicleService.answer("CarInfos", cars);
        });
        // The sub graphics of a main graphic's group (GraphicLink), or of all its groups.
        server.handle("WebServiceMethodsDvse.Eurotax.GetGraphicsSub.GetGraphicsSub_V1", call -> {
            JsonArray subs = new JsonArray();
            for (JsonObject g : VehicleService.list(call, "moduleEurotaxGraphics"))
                if (g.get("MmtGrpID").equals(call.data.get("MmtGrpID")) && g.get("MainGraphicID").equals(call.data.get("MainGraphicID")))
                    for (JsonElement group : g.getAsJsonArray("Groups"))
                        if (call.string("GraphicLink") == null || call.string("GraphicLink").equals(group.getAsJsonObject().get("Link").getAsString()))
                            subs.addAll(group.getAsJsonObject().getAsJsonArray("Subs"));
            return VehicleService.answer("GraphicsSub", subs);
        });
        // The parts of the car's graphics (of one main graphic file when sent) whose name holds the query.
        server.handle("WebServiceMethodsDvse.Eurotax.SearchMmt.SearchMmt_V1", call -> {
            String query = call.string("Query") == null ? "" : call.string("Query").toLowerCase();
            JsonArray mmts = new JsonArray();
            for (JsonObject g : VehicleService.list(call, "moduleEurotaxGraphics"))
                if (g.get("MmtGrpID").equals(call.data.get("MmtGrpID")) && (call.string("MainGraphicFile") == null || call.string("MainGraphicFile").equals(g.get("File").getAsString())))
                    for (JsonElement ge : g.getAsJsonArray("Groups"))
                        for (JsonElement se : ge.getAsJsonObject().getAsJsonArray("Subs"))
                            for (JsonElement pe : se.getAsJsonObject().getAsJsonArray("Parts")) {
                                JsonObject group = ge.getAsJsonObject(), sub = se.getAsJsonObject(), part = pe.getAsJsonObject();
                                if (!part.get("Description").getAsString().toLowerCase().contains(query)) continue;
                                JsonObject mmt = new JsonObject();
                                mmt.add("SubDesc", group.get("Description"));
                                mmt.addProperty("LinkDesc", sub.get("Description").getAsString() + ": " + part.get("Description").getAsString());
                                mmt.add("MainGraphicID", g.get("MainGraphicID"));
                                mmt.add("MainGraphicLink", group.get("Link"));
                                mmt.add("MainGraphicFile", g.get("File"));
                                mmt.add("SubGraphicID", sub.get("GraphicID"));
                                mmt.add("SubGraphicLink", part.get("Link"));
                                mmts.add(mmt);
                            }
            return VehicleService.answer("Mmts", mmts);
        });
        server.handle("WebServiceMethodsDvse.DAT.GetSections.GetSections_V1", call -> {
            flag(type(call), "TypData", "HasDatGpi");
            return VehicleService.answer("Sections", call.server.data.getAsJsonArray("moduleDatSections"));
        });
        // The times of the sources sent that the vehicle has (all sources without a vehicle), of one generic article when sent.
        server.handle("WebServiceMethodsDvse.RepairTimes.GetRepairTimes.GetRepairTimes_V1", call -> {
            JsonObject type = call.string("KTypNr") == null ? null : type(call);
            JsonArray sources = call.data.has("Sources") && call.data.get("Sources").isJsonArray() ? call.data.getAsJsonArray("Sources") : null;
            JsonArray times = new JsonArray();
            for (JsonObject t : VehicleService.list(call, "moduleRepairTimes")) {
                String flag = t.get("Source").getAsInt() == 2 ? "HasAwDocRepairTimes" : "HasAutoDataRepairTimes";
                if ((sources == null || sources.contains(t.get("Source"))) && (type == null || has(type, "TypData", flag))
                        && (call.string("GenArtNr") == null || t.get("GenArtNr").equals(call.data.get("GenArtNr"))))
                    times.add(t);
            }
            return VehicleService.answer("RepairTimes", times);
        });
        server.handle("WebServiceMethodsDvse.Vehicles.GetVehicleLink.GetVehicleLink_V1", call -> {
            JsonObject type = type(call);
            JsonObject link = call.server.data.getAsJsonObject("moduleLinks").getAsJsonObject(call.string("Provider"));
            if (link == null) throw new StubServer.Fault(404, "Unknown provider " + call.string("Provider"));
            String member = link.has("TypData") ? "TypData" : "HaynesTypData";
            flag(type, member, link.get(member).getAsString());
            String url = call.server.url() + "modules/" + call.string("Provider") + "/" + type.get("TypeNr").getAsInt();
            if (call.data.has("GenArtNrs") && call.data.get("GenArtNrs").isJsonArray())
                url += "?genArts=" + call.data.getAsJsonArray("GenArtNrs").toString().replaceAll("[\\[\\]]", "");
            JsonObject answer = new JsonObject();
            answer.addProperty("Url", url);
            return answer;
        });
        server.handle("WebServiceMethodsDvse.Vehicles.GetVehicleDetails.GetVehicleDetails_V1", call -> {
            JsonObject type = type(call), model = VehicleService.model(call, type);
            JsonArray rows = new JsonArray();
            row(rows, "Manufacturer", manufacturer(call, type));
            row(rows, "Model", model.get("Bez").getAsString());
            row(rows, "Type", type.get("Name").getAsString());
            row(rows, "Fuel", type.get("FuelType").getAsString());
            row(rows, "Built", type.get("YearFrom").getAsInt() + " - " + type.get("YearTo").getAsInt());
            JsonObject more = call.server.data.getAsJsonObject("moduleVehicleDetails").getAsJsonObject(type.get("TypeNr").getAsString());
            if (more != null)
                for (Map.Entry<String, JsonElement> e : more.entrySet()) row(rows, e.getKey(), e.getValue().getAsString());
            return VehicleService.answer("Details", rows);
        });
        FastCalc.register(server);
        server.context("/modules/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            JsonObject link = server.data.getAsJsonObject("moduleLinks").getAsJsonObject(path[2]);
            String vehicle = "";
            for (JsonElement t : server.data.getAsJsonArray("vehicleTypes"))
                if (t.getAsJsonObject().get("TypeNr").getAsString().equals(path[3])) vehicle = t.getAsJsonObject().get("Name").getAsString();
            StubServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + link.get("Title").getAsString() + " - " + vehicle
                    + "</h1><p>" + link.get("Text").getAsString() + "</p></body></html>");
        });
    }

    /** The vehicle type of KTypNr. */
    static JsonObject type(StubServer.Call call) throws StubServer.Fault {
        for (JsonObject type : VehicleService.list(call, "vehicleTypes"))
            if (type.get("TypeNr").equals(call.data.get("KTypNr")))
                return type;
        throw new StubServer.Fault(404, "Unknown vehicle type " + call.string("KTypNr"));
    }

    static boolean has(JsonObject type, String member, String flag) {
        return type.has(member) && type.getAsJsonObject(member).has(flag) && type.getAsJsonObject(member).get(flag).getAsBoolean();
    }

    static void flag(JsonObject type, String member, String flag) throws StubServer.Fault {
        if (!has(type, member, flag)) throw new StubServer.Fault(404, "No such data for " + type.get("Name").getAsString());
    }

    static String manufacturer(StubServer.Call call, JsonObject type) {
        JsonElement nr = VehicleService.model(call, type).get("KHerNr");
        for (JsonObject her : VehicleService.list(call, "vehicleManufacturers"))
            if (her.get("KHerNr").equals(nr)) return her.get("Bez").getAsString();
        return null;
    }

    static void row(JsonArray rows, String label, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("Label", label);
        row.addProperty("Value", value);
        rows.add(row);
    }

    /** HaynesPro profit ids of the article list (GenArtNr to itself) for a vehicle with HaynesPro technical data. */
    static JsonObject profitIds(StubServer.Call call, JsonArray articles) {
        JsonObject ids = new JsonObject();
        for (JsonObject type : VehicleService.list(call, "vehicleTypes"))
            if (type.get("TypeNr").equals(call.data.get("KTypNr")) && has(type, "HaynesTypData", "HasHaynesProTechnicalData"))
                for (JsonElement a : articles)
                    if (call.server.data.getAsJsonArray("moduleProfitGenArts").contains(a.getAsJsonObject().get("GenArtNr")))
                        ids.add(a.getAsJsonObject().get("GenArtNr").getAsString(), a.getAsJsonObject().get("GenArtNr"));
        return ids;
    }

    /**
     * The fast calculator. The state travels with each command: the root state (a Calculation) holds the inputs and, as
     * children, the works (Selection) and the parts (ArticleList, the articles of the calculation's generic article).
     * Submitting a complete state adds the result as disabled inputs (Time in hours, Part); any change drops it.
     */
    static class FastCalc {
        static final String PREFIX = "WebServiceMethodsDvse.FastCalcCommander.";

        static void register(StubServer server) {
            server.handle("WebServiceMethodsDvse.FastCalculator.GetCalcByGenArts_V1.GetCalcByGenArts_V1", call -> {
                JsonArray calcs = new JsonArray();
                JsonArray genArts = call.data.get("GenArtNrs").isJsonArray() ? call.data.getAsJsonArray("GenArtNrs") : null;
                for (JsonObject c : VehicleService.list(call, "moduleFastCalcs"))
                    if (c.getAsJsonArray("KTypNrs").contains(call.data.get("KTypNr")) && (genArts == null || genArts.contains(c.get("GenArtNr")))) {
                        JsonObject calc = VehicleService.copy(c, "CalcId", "GenArtNr", "Description");
                        calc.addProperty("CalcETag", c.get("CalcId").getAsString() + "/" + call.string("KTypNr"));
                        calcs.add(calc);
                    }
                return VehicleService.answer("Calcs", calcs);
            });
            server.handle(PREFIX + "GetCalcState.GetCalcState_V2", call -> answer(call, fresh(call, calc(call))));
            server.handle(PREFIX + "SubmitInputCmd.SubmitInputCmd_V2", call -> {
                JsonObject state = edit(call, "CalcState");
                input(state, call.data.getAsJsonObject("Input")).add("Value", call.data.getAsJsonObject("Input").get("Value"));
                return answer(call, state);
            });
            server.handle(PREFIX + "SubmitDropDownItemClick.SubmitDropDownItemClickCmd_V2", call -> {
                JsonObject state = edit(call, "CalcState"), input = input(state, call.data.getAsJsonObject("Input"));
                select(input.getAsJsonArray("DropDownItems"), call.data.getAsJsonObject("Item").get("Id"));
                input.add("Value", call.data.getAsJsonObject("Item").get("Description"));
                return answer(call, state);
            });
            server.handle(PREFIX + "SelectSelectionItemCmd.SelectSelectionItemCmd_V2", call -> {
                JsonObject state = edit(call, "ParentCalcState");
                select(child(state, "Selection").getAsJsonArray("SelectionItems"), call.data.get("SelectionItemId"));
                return answer(call, state);
            });
            server.handle(PREFIX + "AddPartFromArticleList.AddPartFromArticleList_V2", call -> {
                JsonObject state = edit(call, "ParentCalcState");
                select(child(state, "ArticleList").getAsJsonArray("SelectionItems"), new JsonPrimitive(call.data.get("IArtNr").getAsString()));
                return answer(call, state);
            });
            server.handle(PREFIX + "SubmitCalcStateCmd.SubmitCalcStateCmd_V2", call -> answer(call, submit(call, edit(call, "CalcState"))));
            server.handle(PREFIX + "ClickButtonCmd.ClickButtonCmd_V2", call -> {
                switch (call.string("CalcStateButtonType")) {
                    case "Reset": return answer(call, fresh(call, calc(call)));
                    case "Back": return answer(call, edit(call, "ParentCalcState"));
                    default: throw new StubServer.Fault(400, "Unknown button " + call.string("CalcStateButtonType"));
                }
            });
        }

        static JsonObject calc(StubServer.Call call) throws StubServer.Fault {
            String id = call.data.getAsJsonObject("DataIn").get("CalcId").getAsString();
            for (JsonObject c : VehicleService.list(call, "moduleFastCalcs"))
                if (c.get("CalcId").getAsString().equals(id)) return c;
            throw new StubServer.Fault(404, "Unknown calculation " + id);
        }

        static JsonObject fresh(StubServer.Call call, JsonObject calc) {
            JsonArray inputs = new JsonArray(), works = new JsonArray(), parts = new JsonArray();
            for (JsonElement e : calc.getAsJsonArray("Inputs")) {
                JsonObject input = VehicleService.copy(e.getAsJsonObject(), "Id", "Label", "Unit");
                input.addProperty("IsDisabled", false);
                if (e.getAsJsonObject().has("Items")) {
                    JsonArray items = new JsonArray();
                    for (JsonElement i : e.getAsJsonObject().getAsJsonArray("Items")) items.add(item(i.getAsJsonObject()));
                    input.add("DropDownItems", items);
                }
                inputs.add(input);
            }
            for (JsonElement w : calc.getAsJsonArray("Works")) works.add(item(w.getAsJsonObject()));
            for (JsonObject a : VehicleService.list(call, "articles"))
                if (a.get("GenArtNr").equals(calc.get("GenArtNr"))) {
                    JsonObject part = new JsonObject();
                    part.addProperty("Id", a.get("Id").getAsString());
                    part.addProperty("Description", a.get("EArtNr").getAsString() + " " + a.get("EinspBez").getAsString() + ", " + a.get("ArtBez").getAsString());
                    part.addProperty("IsSelected", false);
                    parts.add(part);
                }
            JsonArray children = new JsonArray();
            children.add(state("Work", "Selection", "Work", null, works));
            children.add(state("Parts", "ArticleList", "Part", null, parts));
            JsonObject root = state(calc.get("CalcId").getAsString(), "Calculation", calc.get("Description").getAsString(), inputs, null);
            root.add("Children", children);
            return buttons(root, "Submit", "Reset");
        }

        static JsonObject state(String id, String type, String title, JsonArray inputs, JsonArray items) {
            JsonObject state = new JsonObject();
            state.addProperty("Id", id);
            state.addProperty("Type", type);
            state.addProperty("Title", title);
            state.add("Inputs", inputs == null ? new JsonArray() : inputs);
            state.add("SelectionItems", items == null ? new JsonArray() : items);
            return state;
        }

        static JsonObject item(JsonObject source) {
            JsonObject item = VehicleService.copy(source, "Id", "Description");
            item.addProperty("IsSelected", false);
            return item;
        }

        static JsonObject buttons(JsonObject state, String... buttons) {
            JsonArray list = new JsonArray();
            for (String b : buttons) list.add(b);
            state.add("Buttons", list);
            return state;
        }

        /** The state sent, without its result. */
        static JsonObject edit(StubServer.Call call, String member) throws StubServer.Fault {
            if (!call.data.has(member) || !call.data.get(member).isJsonObject()) throw new StubServer.Fault(400, member + " is missing");
            JsonObject state = call.data.getAsJsonObject(member).deepCopy();
            JsonArray inputs = new JsonArray();
            for (JsonElement i : state.getAsJsonArray("Inputs"))
                if (!i.getAsJsonObject().get("IsDisabled").getAsBoolean()) inputs.add(i);
            state.add("Inputs", inputs);
            return buttons(state, "Submit", "Reset");
        }

        static JsonObject input(JsonObject state, JsonObject sent) throws StubServer.Fault {
            for (JsonElement i : state.getAsJsonArray("Inputs"))
                if (i.getAsJsonObject().get("Id").equals(sent.get("Id"))) return i.getAsJsonObject();
            throw new StubServer.Fault(400, "Unknown input " + sent.get("Id"));
        }

        static JsonObject child(JsonObject state, String type) {
            for (JsonElement c : state.getAsJsonArray("Children"))
                if (c.getAsJsonObject().get("Type").getAsString().equals(type)) return c.getAsJsonObject();
            throw new IllegalStateException("No " + type);
        }

        static void select(JsonArray items, JsonElement id) throws StubServer.Fault {
            boolean found = false;
            for (JsonElement i : items) {
                boolean selected = i.getAsJsonObject().get("Id").equals(id);
                i.getAsJsonObject().addProperty("IsSelected", selected);
                found |= selected;
            }
            if (!found) throw new StubServer.Fault(400, "Unknown item " + id);
        }

        static JsonObject selected(JsonObject state, String type) {
            for (JsonElement i : child(state, type).getAsJsonArray("SelectionItems"))
                if (i.getAsJsonObject().get("IsSelected").getAsBoolean()) return i.getAsJsonObject();
            return null;
        }

        /** The result: the chosen work's time plus that of the chosen drop-down items, and the chosen part. */
        static JsonObject submit(StubServer.Call call, JsonObject state) throws StubServer.Fault {
            JsonObject calc = calc(call), work = selected(state, "Selection"), part = selected(state, "ArticleList");
            double time = 0;
            for (JsonElement i : state.getAsJsonArray("Inputs")) {
                JsonObject input = i.getAsJsonObject();
                if (!input.has("Value") || input.get("Value").isJsonNull() || input.get("Value").getAsString().isEmpty())
                    throw new StubServer.Fault(400, input.get("Label").getAsString() + " is missing");
                if (input.has("DropDownItems") && input.get("DropDownItems").isJsonArray())
                    time += value(calc, "Inputs", input.get("Id"), input.getAsJsonArray("DropDownItems"));
                else if (!input.get("Value").getAsString().matches("\\d+"))
                    throw new StubServer.Fault(400, input.get("Label").getAsString() + " must be a number");
            }
            if (work == null) throw new StubServer.Fault(400, "Choose the work");
            if (part == null) throw new StubServer.Fault(400, "Choose the part");
            for (JsonElement w : calc.getAsJsonArray("Works"))
                if (w.getAsJsonObject().get("Id").equals(work.get("Id"))) time += w.getAsJsonObject().get("Time").getAsDouble();
            JsonObject result = new JsonObject();
            result.addProperty("Id", "Time");
            result.addProperty("Label", "Repair time");
            result.addProperty("Value", String.format(java.util.Locale.ROOT, "%.1f", time));
            result.addProperty("Unit", "h");
            result.addProperty("IsDisabled", true);
            JsonObject partRow = new JsonObject();
            partRow.addProperty("Id", "Part");
            partRow.addProperty("Label", "Part");
            partRow.add("Value", part.get("Description"));
            partRow.addProperty("IsDisabled", true);
            state.getAsJsonArray("Inputs").add(result);
            state.getAsJsonArray("Inputs").add(partRow);
            return buttons(state, "AddToBasket", "Back", "Reset");
        }

        /** The time of the selected drop-down item of the calculation's input id. */
        static double value(JsonObject calc, String member, JsonElement id, JsonArray items) {
            for (JsonElement i : calc.getAsJsonArray(member))
                if (i.getAsJsonObject().get("Id").equals(id))
                    for (JsonElement item : i.getAsJsonObject().getAsJsonArray("Items"))
                        for (JsonElement sel : items)
                            if (sel.getAsJsonObject().get("IsSelected").getAsBoolean() && sel.getAsJsonObject().get("Id").equals(item.getAsJsonObject().get("Id")))
                                return item.getAsJsonObject().get("Time").getAsDouble();
            return 0;
        }

        static JsonObject answer(StubServer.Call call, JsonObject state) {
            JsonObject answer = new JsonObject();
            answer.add("DataIn", call.data.has("DataIn") ? call.data.get("DataIn") : JsonNull.INSTANCE);
            answer.add("CalcState", state);
            return answer;
        }
    }
}

package de.brilevia.app;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.brilevia.data.TecCatModule;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.productGroupSelector.repository.data.TreeNode;
import de.brilevia.object.cars.CatType;

import java.lang.reflect.Type;

/**
 * Screen state of a catalog screen. A subclass keeps its data in public fields; the whole state
 * goes into a bundle as JSON, so launch arguments and saved state use the same key.
 */
public class TecCatState {

    static final String BUNDLE_KEY = "tecCatState";

    public TecCatModule Module;
    public ECatalogType CatalogType;
    public CatType Type;
    public TreeNode TreeNode;

    public TecCatState() {
    }

    public Integer getKTypNr() {
        return Type != null ? Type.getTypeNr() : null;
    }

    /**
     * Returns the state stored by toBundle, or null when the bundle holds none. The class needs no
     * no-arg constructor.
     */
    public static <T> T fromBundle(Bundle bundle, Class<T> stateClass, AppContext appContext) {
        String json = bundle != null ? bundle.getString(BUNDLE_KEY) : null;
        return json != null ? gson().fromJson(json, stateClass) : null;
    }

    /**
     * Stores every public field of the state. launchArguments is true when the bundle starts a
     * screen and false for saved instance state; both are stored the same way.
     */
    public static void toBundle(Bundle bundle, TecCatState state, AppContext appContext, boolean launchArguments) {
        bundle.putString(BUNDLE_KEY, state != null ? gson().toJson(state) : null);
    }

    static Gson gson() {
        return new GsonBuilder().registerTypeHierarchyAdapter(CatType.class, new CatTypeAdapter()).create();
    }

    /**
     * The vehicle type field is declared as CatType, so its concrete class is stored beside it.
     */
    static class CatTypeAdapter implements JsonSerializer<CatType>, JsonDeserializer<CatType> {
        @Override
        public JsonElement serialize(CatType src, Type type, JsonSerializationContext context) {
            JsonObject result = new JsonObject();
            result.addProperty("class", src.getClass().getName());
            result.add("value", new Gson().toJsonTree(src));
            return result;
        }

        @Override
        public CatType deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject object = json.getAsJsonObject();
            try {
                Class<?> cls = Class.forName(object.get("class").getAsString());
                return (CatType) new Gson().fromJson(object.get("value"), cls);
            } catch (ClassNotFoundException e) {
                throw new JsonParseException(e);
            }
        }
    }
}

/*
 * Wraps one shared Gson that turns objects into JSON text and back, and reads a JSON array from a
 * UTF-8 stream into a typed list.
 */
package de.brilevia.tools;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** JSON reading and writing with Gson. */
public class Json {
    static final Gson gson = new Gson();

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    public static <T> T getItem(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /** Reads a JSON array from the stream (and closes it); a null gson means the default one. */
    public static <T> List<T> getList(InputStream stream, Gson deserializer, Class<T> cls) throws java.io.IOException {
        Gson g = deserializer != null ? deserializer : gson;
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            List<T> result = new ArrayList<>();
            // If the top-level value is not an array (an object, a primitive or JSON null), the
            // result is an empty list rather than an error. Each array element is converted on its
            // own with the chosen Gson.
            if (root != null && root.isJsonArray())
                for (JsonElement item : (JsonArray) root) result.add(g.fromJson(item, cls));
            return result;
        }
    }
}

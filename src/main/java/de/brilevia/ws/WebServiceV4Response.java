package de.brilevia.ws;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/** The answer of the web service: one JSON object, read whole or by member. */
public class WebServiceV4Response {
    static final Gson defaultGson = new Gson();

    final JsonElement root;

    public WebServiceV4Response(JsonElement root) {
        this.root = root;
    }

    public <T> T getItem(Class<T> cls) {
        return getItem(null, cls);
    }

    /** The whole answer as cls; a null gson means the default one. */
    public <T> T getItem(Gson gson, Class<T> cls) {
        return (gson != null ? gson : defaultGson).fromJson(root, cls);
    }

    /** The answer's member key as cls; null when there is no such member. */
    public <T> T getItem(Gson gson, String key, Class<T> cls) {
        if (root == null || !root.isJsonObject() || !root.getAsJsonObject().has(key)) return null;
        return (gson != null ? gson : defaultGson).fromJson(root.getAsJsonObject().get(key), cls);
    }
}

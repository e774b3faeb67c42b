package de.brilevia.ws;

import com.google.gson.GsonBuilder;

import de.brilevia.app.TeccatApp;
import de.brilevia.config.Config;

import java.util.Map;

/**
 * One request of the catalogue web service: its method name, the data it sends (setData) and how
 * the answer becomes its result (fromJSON).
 */
public abstract class WebServiceV4Request<T> {
    final String method;
    /** Builds the Gson that reads the answer. */
    protected GsonBuilder deserializer = new GsonBuilder();

    public WebServiceV4Request(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    protected Config getConfig() {
        return TeccatApp.getAppContext().getConfig();
    }

    /** Puts the request's values into the data map. */
    public void setData(Map<String, Object> data) {
    }

    public abstract T fromJSON(WebServiceV4Response response) throws Exception;
}

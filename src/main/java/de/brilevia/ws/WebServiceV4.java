/*
 * Sends catalogue requests as JSON POSTs and turns each answer into the request's result.
 * getResponse times the call and wraps either the result or the exception in a WebResponse;
 * getResponseData unwraps it and rethrows the exception. send builds the body from
 * request.setData, posts it, parses the answer, handles error objects with at most one session
 * renewal, and passes the parsed root to request.fromJSON. A one-element array carries the
 * answer's Message back alongside the typed result.
 */
package de.brilevia.ws;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.config.Config;
import de.brilevia.core.DebugTimer;
import de.brilevia.dataservice.http.EReqMethodType;
import de.brilevia.dataservice.http.OkHttp;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.dataservice.web.WebResponse;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client of the catalogue web service. Each request goes as one JSON POST to the service URL:
 * {"method": name, "data": {...}, "sessionId": id}. The answer is one JSON object; an error answer
 * is {"Error": {"Code": n, "Message": text}} and becomes a WebApplicationException. Code
 * SESSION_EXPIRED renews the session (AppContext.getSessionRenew) and sends the request once more.
 * A top-level "Message" string of an answer is the response's message.
 */
public class WebServiceV4 {
    public static final int SESSION_EXPIRED = 401;

    static final WebServiceV4 instance = new WebServiceV4();
    /**
     * With serializeNulls, null values in the data map are sent as JSON null instead of being left
     * out.
     */
    static final Gson serializer = new GsonBuilder().serializeNulls().create();

    public static WebServiceV4 getInstance() {
        return instance;
    }

    /** Sends the request; a failure comes back in the response's exception. */
    public <T> WebResponse<T> getResponse(WebServiceV4Request<T> request) {
        long start = System.currentTimeMillis();
        try {
            String[] message = new String[1];
            T data = send(request, message, true);
            return new WebResponse<>(System.currentTimeMillis() - start, data, message[0]);
        } catch (Exception ex) {
            // Every exception, including one from a session renewal, becomes part of the response
            // together with the elapsed time.
            return new WebResponse<>(ex, System.currentTimeMillis() - start);
        }
    }

    /** Sends the request and gives its result; a failure is thrown. */
    public <T> T getResponseData(WebServiceV4Request<T> request) throws Exception {
        WebResponse<T> response = getResponse(request);
        if (response.getException() != null) throw response.getException();
        return response.getData();
    }

    <T> T send(WebServiceV4Request<T> request, String[] message, boolean canRenewSession) throws Exception {
        AppContext appContext = TeccatApp.getAppContext();
        Config config = appContext.getConfig();
        DebugTimer timer = DebugTimer.startTopic("WS " + request.getMethod());
        try {
            Map<String, Object> data = new LinkedHashMap<>();
            // The LinkedHashMap keeps the data members in the order that setData puts them.
            request.setData(data);
            JsonObject body = new JsonObject();
            body.addProperty("method", request.getMethod());
            body.add("data", serializer.toJsonTree(data));
            body.addProperty("sessionId", config.getSessionId());

            OkHttp.Response http = OkHttp.getInstance().getResponse(config.getServiceUrl(), serializer.toJson(body),
                    EReqMethodType.POST, "Content-Type", "application/json; charset=utf-8");
            timer.trace("HTTP response received", String.valueOf(http.Code));
            JsonElement root;
            // try-with-resources closes the reader and the HTTP stream even when parsing throws.
            try (InputStreamReader reader = new InputStreamReader(http.Stream, StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(reader);
            }

            JsonObject error = root.isJsonObject() && root.getAsJsonObject().has("Error") ? root.getAsJsonObject().getAsJsonObject("Error") : null;
            if (error != null) {
                // A Code or Message that is missing or JSON null becomes null, which is why the
                // code is held as an Integer.
                Integer code = error.has("Code") && !error.get("Code").isJsonNull() ? error.get("Code").getAsInt() : null;
                String text = error.has("Message") && !error.get("Message").isJsonNull() ? error.get("Message").getAsString() : null;
                // Only the first call may renew the session, because the resend passes false: Code
                // 401 leads to a renewal and a resend, and a second 401 throws
                // WebApplicationException(401, text) instead of looping.
                if (code != null && code == SESSION_EXPIRED && canRenewSession) {
                    timer.trace("renew session");
                    appContext.getSessionRenew().perform(null);
                    return send(request, message, false);
                }
                throw new WebApplicationException(code, text);
            }
            // The service's Error object is checked first, so its code takes precedence; a status
            // of 400 or higher without one throws with the status, such as 500 with "HTTP 500".
            if (http.Code >= 400) throw new WebApplicationException(http.Code, "HTTP " + http.Code);

            // Message is only taken when it is a primitive; an object or array under that name is
            // ignored.
            if (root.isJsonObject() && root.getAsJsonObject().has("Message") && root.getAsJsonObject().get("Message").isJsonPrimitive())
                message[0] = root.getAsJsonObject().get("Message").getAsString();
            return request.fromJSON(new WebServiceV4Response(root));
        } catch (Exception ex) {
            // The exception is traced and rethrown unchanged.
            timer.trace("ERROR", ex.toString());
            throw ex;
        } finally {
            // The topic ends on every path; a resend opens and ends its own topic inside this one.
            timer.endTopic(true);
        }
    }
}

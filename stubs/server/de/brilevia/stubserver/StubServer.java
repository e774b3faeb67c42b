// Stand-in for the catalogue web service (JSON requests of WebServiceV4Request) and the SOAP basket
// service: a small plain-Java server on the JDK's HttpServer. It reads its made-up data from
// stubs/server/data/*.json and answers each request by computing from that data; baskets, orders and
// sessions are kept in memory. Each area registers its requests in its own *Service class.
package de.brilevia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final int DEFAULT_PORT = 8095;

    /** Answers one request of the web service. */
    public interface Handler {
        JsonElement handle(Call call) throws Fault;
    }

    /** An error answer: {"Error": {"Code": code, "Message": message}}. */
    public static class Fault extends Exception {
        public final int code;

        public Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its method, its data and the session it came with. */
    public static class Call {
        public final String method;
        public final JsonObject data;
        public final String sessionId;
        public final StubServer server;

        Call(StubServer server, String method, JsonObject data, String sessionId) {
            this.server = server;
            this.method = method;
            this.data = data;
            this.sessionId = sessionId;
        }

        /** The user of the session; an unknown or missing session is expired (401). */
        public JsonObject user() throws Fault {
            JsonObject user = sessionId == null ? null : server.sessions.get(sessionId);
            if (user == null) throw new Fault(401, "Session expired");
            return user;
        }

        public String string(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    public static final Gson GSON = new Gson();

    final HttpServer http;
    final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** The session ids with the user each belongs to. */
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** The made-up data: the members of every file in stubs/server/data, side by side. */
    public final JsonObject data = new JsonObject();

    StubServer(int port) throws IOException {
        File[] files = new File("stubs/server/data").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files)
                try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
                        data.add(e.getKey(), e.getValue());
                }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        UserService.register(this);
        VehicleService.register(this);
        ArticleService.register(this);
        ErpService.register(this);
        BasketService.register(this);
        SettingsService.register(this);
        SearchService.register(this);
        ModuleService.register(this);
        SalesService.register(this);
        ShellService.register(this);
        http.start();
    }

    /** Starts the server on the port, 0 for a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void handle(String method, Handler handler) {
        handlers.put(method, handler);
    }

    /** Serves another path, such as the SOAP service. */
    public void context(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public String newSession(JsonObject user) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, user);
        return id;
    }

    void serve(HttpExchange exchange) throws IOException {
        JsonElement answer;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = JsonParser.parseReader(reader).getAsJsonObject();
            String method = body.get("method").getAsString();
            JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
            String session = body.has("sessionId") && !body.get("sessionId").isJsonNull() ? body.get("sessionId").getAsString() : null;
            Handler handler = handlers.get(method);
            if (handler == null) throw new Fault(404, "Unknown method " + method);
            answer = handler.handle(new Call(this, method, data, session));
        } catch (Fault fault) {
            answer = error(fault.code, fault.getMessage());
        } catch (RuntimeException ex) {
            answer = error(500, ex.toString());
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer));
    }

    static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Code", code);
        error.addProperty("Message", message);
        JsonObject root = new JsonObject();
        root.add("Error", error);
        return root;
    }

    public static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in web service at " + server.url());
    }
}

// Part of the stand-in web service (see StubServer): the navigation shell's route information, and its plain web
// pages under /shell/: the site notice and privacy pages (HTML from the data's shellPages) and the user logo (a PNG
// drawn from shellLogo). User data addresses relative to the server ("shell/...") are made absolute.
package de.brilevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Map;

import javax.imageio.ImageIO;

class ShellService {
    static void register(StubServer server) {
        // The next tour of the user's route that leaves after now, else the first one of tomorrow.
        server.handle("WebServiceMethodsDvse.RouteInformation.GetRouteInfo_V1", call -> {
            JsonArray tours = call.server.data.getAsJsonObject("shellRouteTours").getAsJsonArray(call.user().get("Username").getAsString());
            JsonObject info = new JsonObject();
            if (tours != null && tours.size() > 0) {
                LocalDateTime now = LocalDateTime.now();
                JsonObject next = null;
                for (JsonElement tour : tours)
                    if (next == null && LocalTime.parse(tour.getAsJsonObject().get("Departure").getAsString()).isAfter(now.toLocalTime()))
                        next = tour.getAsJsonObject();
                LocalDate day = next != null ? now.toLocalDate() : now.toLocalDate().plusDays(1);
                if (next == null)
                    next = tours.get(0).getAsJsonObject();
                info.addProperty("Departure", day + "T" + next.get("Departure").getAsString() + ":00");
                info.addProperty("Arrival", day + "T" + next.get("Arrival").getAsString() + ":00");
            }
            JsonObject answer = new JsonObject();
            answer.add("RouteInfo", info);
            return answer;
        });
        server.context("/shell/", exchange -> page(server, exchange));
    }

    static void page(StubServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/shell/".length());
        if (path.equals("logo.png")) {
            JsonObject logo = server.data.getAsJsonObject("shellLogo");
            BufferedImage image = new BufferedImage(logo.get("Width").getAsInt(), logo.get("Height").getAsInt(), BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(logo.get("Color").getAsString()).getRGB();
            for (int x = 0; x < image.getWidth(); x++)
                for (int y = 0; y < image.getHeight(); y++)
                    image.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
            return;
        }
        JsonObject page = server.data.getAsJsonObject("shellPages").getAsJsonObject(path);
        if (page == null)
            StubServer.send(exchange, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>");
        else
            StubServer.send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + page.get("Title").getAsString()
                    + "</title></head><body><h1>" + page.get("Title").getAsString() + "</h1><p>" + page.get("Text").getAsString() + "</p></body></html>");
    }

    /** Makes the user data's addresses that start with "shell/" absolute on this server. */
    static void resolveUrls(StubServer server, JsonObject user) {
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("shell/"))
                e.setValue(new JsonPrimitive(server.url() + e.getValue().getAsString()));
            else if (e.getValue().isJsonArray()) {
                JsonArray array = e.getValue().getAsJsonArray();
                for (int i = 0; i < array.size(); i++)
                    if (array.get(i).isJsonPrimitive() && array.get(i).getAsString().startsWith("shell/"))
                        array.set(i, new JsonPrimitive(server.url() + array.get(i).getAsString()));
            }
        }
    }
}

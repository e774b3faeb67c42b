package de.brilevia.dataservice.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plain HTTP client of the app (on HttpURLConnection). */
public class OkHttp {
    static final OkHttp instance = new OkHttp();

    /** An answer: its HTTP status and its body (also for error statuses). */
    public static class Response {
        public final int Code;
        public final InputStream Stream;

        Response(int code, InputStream stream) {
            Code = code;
            Stream = stream;
        }
    }

    public static OkHttp getInstance() {
        return instance;
    }

    /** Sends the request; headers are given as name, value, name, value, ... */
    public Response getResponse(String url, String body, EReqMethodType method, String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        connection.setRequestMethod(method.name());
        for (int i = 0; i + 1 < headers.length; i += 2)
            connection.setRequestProperty(headers[i], headers[i + 1]);
        if (body != null && method != EReqMethodType.GET) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
        }
        int code = connection.getResponseCode();
        InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return new Response(code, stream != null ? stream : new ByteArrayInputStream(new byte[0]));
    }

    /** Posts a SOAP envelope; the answer body comes back also for SOAP faults. */
    public InputStream getSoapResponse(String url, String body, String soapAction) throws IOException {
        return getResponse(url, body, EReqMethodType.POST, "Content-Type", "text/xml; charset=utf-8", "SOAPAction", soapAction).Stream;
    }
}

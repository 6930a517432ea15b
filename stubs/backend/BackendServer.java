// Stand-in for the app's backend (feed servers, blacklist host, push server): one small HTTP server on a free loopback port.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /feed answers the feed (slot config JSON), GET /blacklist the URL blacklist (one URL a
 * line), POST /push keeps each token registration it receives, POST /notifications adds a
 * notification (JSON with "ts"), GET /notifications?since=TS answers those newer than TS.
 */
public class BackendServer {
    public String feed = "{\"slots\":[]}";
    public String blacklist = "";
    public final List<String> registrations = new CopyOnWriteArrayList<>();
    public final List<JSONObject> notifications = new CopyOnWriteArrayList<>();
    public HttpServer server;

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed", exchange -> answer(exchange, 200, feed));
        server.createContext("/blacklist", exchange -> answer(exchange, 200, blacklist));
        server.createContext("/push", exchange -> {
            registrations.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, 200, "{}");
        });
        server.createContext("/notifications", this::notifications);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void notifications(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                notifications.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                answer(exchange, 200, "{}");
                return;
            }
            String query = exchange.getRequestURI().getQuery();
            long since = query != null && query.startsWith("since=") ? Long.parseLong(query.substring(6)) : 0;
            JSONArray newer = new JSONArray();
            for (JSONObject n : notifications) {
                if (n.getLong("ts") > since) {
                    newer.put(n);
                }
            }
            answer(exchange, 200, newer.toString());
        } catch (JSONException | NumberFormatException e) {
            answer(exchange, 400, e.getMessage());
        }
    }

    public static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

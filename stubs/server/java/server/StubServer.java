// Stand-in for the app's ad/weather/update server and the joke API: a small loopback HTTP server answering from the data files in stubs/server/data.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static StubServer instance;
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    public final JsonObject ads;
    public JsonObject update;
    private final JsonArray weather, jokes, pics;
    private final String url;

    public static synchronized StubServer get() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    private StubServer() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        ads = load("ads.json").getAsJsonObject();
        update = load("update.json").getAsJsonObject();
        weather = load("weather.json").getAsJsonArray();
        jokes = load("jokes.json").getAsJsonArray();
        pics = load("pics.json").getAsJsonArray();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public String url() {
        return url;
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/server/" + name);
        if (in == null) return null;
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = i.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    private JsonElement load(String name) throws IOException {
        return JsonParser.parseString(new String(read(name), UTF_8).replace("{base}", url));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery();
        hits.add(q == null ? path : path + "?" + ex.getRequestURI().getQuery());
        Map<String, String> p = new HashMap<>();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        byte[] img = path.matches("/img/[\\w-]+\\.png") ? read(path.substring(1)) : null;
        if (path.equals("/ad")) {
            JsonElement a = ads.get(p.get("adid"));
            JsonObject o = new JsonObject();
            o.addProperty("returncode", a == null ? 204 : 200);
            o.add("ads", a == null ? new JsonArray() : a);
            json(ex, o);
        } else if (path.equals("/weather")) {
            double lat = Double.parseDouble(p.getOrDefault("lat", "0")), lon = Double.parseDouble(p.getOrDefault("lon", "0"));
            JsonObject best = null;
            double d = Double.MAX_VALUE;
            for (JsonElement e : weather) {
                JsonObject c = e.getAsJsonObject();
                double x = c.get("lat").getAsDouble() - lat, y = c.get("lon").getAsDouble() - lon;
                if (x * x + y * y < d) {
                    d = x * x + y * y;
                    best = c;
                }
            }
            json(ex, best);
        } else if (path.equals("/update")) {
            json(ex, update);
        } else if (path.equals("/ip")) {
            send(ex, 200, "text/plain; charset=utf-8", ex.getRemoteAddress().getAddress().getHostAddress().getBytes(UTF_8));
        } else if (path.equals("/textJoke") || path.equals("/picJoke")) {
            JsonArray all = path.equals("/textJoke") ? jokes : pics, list = new JsonArray();
            int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
            int max = Math.max(1, Integer.parseInt(p.getOrDefault("maxResult", "20")));
            for (int i = (page - 1) * max; i < Math.min(all.size(), page * max); i++) list.add(all.get(i));
            JsonObject body = new JsonObject(), o = new JsonObject();
            body.addProperty("currentPage", page);
            body.add("contentlist", list);
            o.add("showapi_res_body", body);
            json(ex, o);
        } else if (img != null) {
            send(ex, 200, "image/png", img);
        } else if (path.startsWith("/track/")) {
            send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
        }
    }

    private static void json(HttpExchange ex, JsonElement e) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", e.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}

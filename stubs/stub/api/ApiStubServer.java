/*
 * Stand-in for the fan-club API server (AppInfo.getApiUrl()), which cannot be had. It serves every
 * IEmtgApi endpoint on 127.0.0.1 from api-data.json beside this class: lists paged by page and
 * page_info, add-point recorded per uid and day, the version status computed from the app version
 * sent, and the white list. Point the app at baseUrl() through prefs "dev_env" / "api_domain".
 */
package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiStubServer {
    public final HttpServer server;
    public final JsonObject data;
    /** Requests answered, by path (e.g. "api/v1/news"). */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /** Paths whose next request fails with HTTP 500. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** "uid/day" for every uid that got its points that day. */
    public final Set<String> pointDays = ConcurrentHashMap.newKeySet();

    public ApiStubServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(ApiStubServer.class.getResourceAsStream("api-data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port. */
    public static ApiStubServer start() {
        try {
            return new ApiStubServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void failNext(String path) {
        failing.add(path);
    }

    public int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    /** Serves until killed; the first argument, if any, is the port. */
    public static void main(String[] args) throws IOException {
        ApiStubServer stub = new ApiStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.baseUrl());
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> q = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), q);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        parse(body.toString("UTF-8"), q);
        hits.merge(path, 1, Integer::sum);

        int status = 200;
        JsonElement answer = null;
        try {
            answer = failing.remove(path) ? null : answer(path, q);
            status = answer != null ? 200 : route(path) ? 500 : 404;
        } catch (RuntimeException e) {
            status = 400;
        }
        byte[] out = (answer == null ? "{\"error\":" + status + "}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static boolean route(String path) {
        return path.matches("api/(point/add|menu|top|fc_top|v\\d+/news|movies|blogs|blog_categories|version|white_list)");
    }

    JsonElement answer(String path, Map<String, String> q) {
        if (!route(path)) {
            return null;
        }
        switch (path.replaceFirst("^api/v\\d+/", "api/")) {
            case "api/point/add": {
                boolean added = pointDays.add(q.get("uid") + "/" + LocalDate.now(ZoneId.of("Asia/Tokyo")));
                JsonObject o = new JsonObject();
                o.addProperty("result", added ? "1" : "0");
                o.addProperty("message", added ? "points added" : "already added today");
                return o;
            }
            case "api/menu": {
                // Members-only entries go to registered users (with a uid) only.
                JsonArray menu = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("menu")) {
                    if (!"1".equals(str(e, "is_members_only")) || !q.getOrDefault("uid", "").isEmpty()) {
                        menu.add(e);
                    }
                }
                return menu;
            }
            case "api/top":
                return page(after(data.getAsJsonArray("top"), q.get("offset_id")), q);
            case "api/fc_top":
                return page(after(data.getAsJsonArray("fc_top"), q.get("dpt_code")), q);
            case "api/news":
                return page(filter(feed("news", q.get("plan")), "type", q.get("type")), q);
            case "api/movies":
                return page(feed("movies", q.get("category")), q);
            case "api/blogs":
                return page(filter(feed("blogs", q.get("target_uid")), "category_id", q.get("category_id")), q);
            case "api/blog_categories":
                return feed("blog_categories", q.get("target_uid"));
            case "api/version": {
                JsonObject v = data.getAsJsonObject("version"), status = new JsonObject(), o = new JsonObject();
                String sent = q.getOrDefault("app_version", "0");
                status.addProperty("status", compare(sent, v.get("minimum").getAsString()) < 0 ? "2"
                        : compare(sent, v.get("latest").getAsString()) < 0 ? "1" : "0");
                o.add("app_version", status);
                return o;
            }
            default: {
                JsonObject list = new JsonObject(), app = new JsonObject(), o = new JsonObject();
                list.add("items", data.getAsJsonArray("white_list"));
                app.add("white_list", list);
                o.add("app", app);
                return o;
            }
        }
    }

    /** The entries after the one whose index is offset; all of them for an empty offset. */
    static JsonArray after(JsonArray all, String offset) {
        JsonArray out = new JsonArray();
        boolean take = offset == null || offset.isEmpty();
        for (JsonElement e : all) {
            if (take) {
                out.add(e);
            }
            take |= e.getAsJsonObject().get("index").getAsString().equals(offset);
        }
        return out;
    }

    JsonArray feed(String name, String key) {
        JsonElement e = data.getAsJsonObject(name).get(key == null ? "" : key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    /** Entries whose field equals value; "" or "0" keeps all. */
    static JsonArray filter(JsonArray list, String field, String value) {
        if (value == null || value.isEmpty() || value.equals("0")) {
            return list;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (value.equals(str(e, field))) {
                out.add(e);
            }
        }
        return out;
    }

    /** Page "page" (from 1) of "page_info" entries; without them, the whole list. */
    static JsonArray page(JsonArray list, Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int size = Integer.parseInt(q.getOrDefault("page_info", String.valueOf(list.size())));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); page > 0 && i < Math.min(page * size, list.size()); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    static String str(JsonElement e, String field) {
        JsonElement v = e.getAsJsonObject().get(field);
        return v == null ? null : v.getAsString();
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}

/*
 * Stand-in for the EvdaNix app's backend: an HTTP server (JDK HttpServer, bound to 127.0.0.1) that
 * answers the app's REST calls under /api, the pre-signed uploads under /uploads, placeholder images
 * under /images and the web pages (password reset, photo log forms). State lives in a Store.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request goes through serve, which parses it into a Req and then routes it while holding
 * this server's lock, the same lock reset and getStore take, so only one request touches the Store
 * at a time although four pool threads handle connections. Routes match on method and an exact
 * segment count, and the first match wins. An ApiError becomes a JSON errors body with its status,
 * and any other runtime exception becomes a 500. Every /api call except login, register and logout
 * needs a valid token, else it gets a 511.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8321;

    /** A 1x1 PNG served for every /images/... path (default avatar, seeded logos, adverts, stories). */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String base;
    private Store store;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("EvdaNix stand-in backend listening on http://127.0.0.1:" + port);
    }

    /** Starts a server with fresh state from seed.json; stop() it when done. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        reset();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Drops all state and reloads the seed. */
    public synchronized void reset() {
        store = new Store(base, loadSeed());
    }

    public synchronized Store getStore() {
        return store;
    }

    public String getBaseUrl() {
        return base;
    }

    /** seed.json (-Dstubserver.seed, else stubs/server/seed.json) plus the static data and states files it names; paths are relative to the working directory, the project root. */
    private static JsonObject loadSeed() {
        JsonObject seed = readJson(System.getProperty("stubserver.seed", "stubs/server/seed.json")).getAsJsonObject();
        seed.add("static_data", readJson(seed.get("static_data_file").getAsString()));
        seed.add("states", readJson(seed.get("states_file").getAsString()).getAsJsonObject().get("states"));
        return seed;
    }

    private static JsonElement readJson(String path) {
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(new File(path).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- HTTP plumbing ------------------------------------------------------------------------

    static final class Req {
        final String method, path;
        final String[] segs;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final HttpExchange exchange;
        final List<String> args = new ArrayList<>();

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            segs = path.substring(1).split("/", -1);
            for (int i = 0; i < segs.length; i++) {
                segs[i] = decode(segs[i].replace("+", "%2B"));
            }
            query.putAll(decodeForm(ex.getRequestURI().getRawQuery()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        int id(int i) {
            try {
                return Integer.parseInt(args.get(i));
            } catch (NumberFormatException e) {
                throw new Store.ApiError(404, "Resource not found");
            }
        }

        int num(String name, int fallback) {
            try {
                return query.containsKey(name) ? Integer.parseInt(query.get(name)) : fallback;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                throw new Store.ApiError(400, "Body is not JSON");
            }
        }

        JsonObject json(String member) {
            JsonObject o = json();
            return o.has(member) && o.get(member).isJsonObject() ? o.getAsJsonObject(member) : new JsonObject();
        }

        Map<String, Multipart.Part> parts() {
            return Multipart.parse(header("Content-Type"), body);
        }

        Map<String, String> form() {
            return decodeForm(new String(body, StandardCharsets.UTF_8));
        }

        String cookie(String name) {
            String header = header("Cookie");
            for (String c : header == null ? new String[0] : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
            return null;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return map;
    }

    /** Matches method and path; each "*" segment is captured into r.args. */
    static boolean on(Req r, String method, String pattern) {
        String[] p = pattern.substring(1).split("/", -1);
        if (!r.method.equals(method) || p.length != r.segs.length) return false;
        List<String> args = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) {
                args.add(r.segs[i]);
            } else if (!p[i].equals(r.segs[i])) {
                return false;
            }
        }
        r.args.clear();
        r.args.addAll(args);
        return true;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                reply = route(r);
            }
        } catch (Store.ApiError e) {
            reply = json(e.status, Store.obj("errors", e.errors));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, Store.obj("errors", String.valueOf(e)));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (reply.type != null) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private Reply route(Req r) {
        if (r.path.startsWith("/api/")) {
            Object result = api(r, store);
            return result == null ? new Reply(200, null, null) : json(200, result);
        }
        if (r.path.startsWith("/uploads/")) {
            if (r.method.equals("PUT")) {
                boolean stored = store.putUpload(r.path, r.query.get("X-Signature"), r.header("Content-Type"), r.body);
                return new Reply(stored ? 200 : 403, null, null);
            }
            Store.Blob blob = store.blobs.get(r.path);
            return blob == null ? new Reply(404, null, null) : new Reply(200, blob.type, blob.data);
        }
        if (r.path.startsWith("/images/") && r.method.equals("GET")) {
            return new Reply(200, "image/png", PLACEHOLDER_PNG);
        }
        Reply page = Pages.route(r, store);
        return page != null ? page : new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The REST calls; null means an empty 200 body (for the app's Callback<String> calls). */
    private Object api(Req r, Store s) {
        if (on(r, "POST", "/api/sessions")) return s.login(r.json("sessions"));
        if (on(r, "POST", "/api/users")) return s.register(r.json());
        if (on(r, "DELETE", "/api/sessions/*")) {
            s.logout(r.args.get(0));
            return null;
        }
        String token = r.header("auth-token");
        Store.User me = s.userForToken(token == null || token.isEmpty() ? r.query.get("auth_token") : token);
        if (me == null) throw new Store.ApiError(511, "Invalid auth token");
        int offset = r.num("offset", 0), count = r.num("count", Integer.MAX_VALUE);

        if (on(r, "GET", "/api/users/*")) return s.userJson(s.user(r.id(0)), me);
        if (on(r, "PUT", "/api/users/*")) return s.updateUser(me, r.id(0), r.parts());
        if (on(r, "PUT", "/api/users/*/follow")) return s.follow(me, r.id(0), true);
        if (on(r, "PUT", "/api/users/*/unfollow")) return s.follow(me, r.id(0), false);
        if (on(r, "GET", "/api/users/*/follows/followers")) return s.followList(me, r.id(0), true, offset, count);
        if (on(r, "GET", "/api/users/*/follows/followings")) return s.followList(me, r.id(0), false, offset, count);
        if (on(r, "GET", "/api/users/*/activities")) return s.activities(me, "user", r.id(0), offset, count, null);
        if (on(r, "GET", "/api/users/*/groups")) return s.userGroups(me, r.id(0), false, offset, count);
        if (on(r, "GET", "/api/users/*/groups/suggested")) return s.userGroups(me, r.id(0), true, offset, count);
        if (on(r, "GET", "/api/users/*/ads")) return s.adverts(r.id(0), null);
        if (on(r, "GET", "/api/suggestions")) return s.suggestions(me, offset, count);

        if (on(r, "GET", "/api/activities/index_with_stories")) {
            return s.activities(me, "feed", 0, offset, count, r.query.get("last_updated_at"));
        }
        if (on(r, "GET", "/api/groups/*")) return s.group(me, r.id(0));
        if (on(r, "GET", "/api/groups/*/activities")) return s.activities(me, "group", r.id(0), offset, count, null);
        if (on(r, "GET", "/api/groups/*/ads")) return s.adverts(null, r.id(0));
        if (on(r, "POST", "/api/groups/*/request_membership")) return s.requestMembership(me, r.id(0));
        if (on(r, "GET", "/api/partners")) return s.partners(me, offset, count);
        if (on(r, "PUT", "/api/partners/*")) return s.updatePartner(me, r.id(0), r.parts());

        if (on(r, "GET", "/api/trophies/*")) return s.get(me, "Trophy", r.id(0));
        if (on(r, "DELETE", "/api/trophies/*")) {
            s.deleteTrophy(me, r.id(0));
            return null;
        }
        if (on(r, "POST", "/api/quick_create")) return s.quickCreate(me, r.parts());
        if (on(r, "POST", "/api/photos")) return s.createMedia(me, "Photo", r.json("photo"));
        if (on(r, "GET", "/api/photos/*")) return s.get(me, "Photo", r.id(0));
        if (on(r, "POST", "/api/videos")) return s.createMedia(me, "Video", r.json("video"));
        if (on(r, "GET", "/api/videos/*")) return s.get(me, "Video", r.id(0));
        if (on(r, "GET", "/api/photo_logs/*")) return s.get(me, "PhotoLog", r.id(0));

        if (on(r, "POST", "/api/votes/like")) return s.vote(me, r.query.get("votable_type"), r.num("votable_id", -1), true);
        if (on(r, "DELETE", "/api/votes/unlike")) return s.vote(me, r.query.get("votable_type"), r.num("votable_id", -1), false);
        if (on(r, "GET", "/api/votes")) {
            return s.voters(me, r.query.get("votable_type"), r.num("votable_id", -1), offset, r.num("limit", Integer.MAX_VALUE));
        }
        if (on(r, "GET", "/api/comments")) {
            return s.comments(me, r.query.get("commentable_type"), r.num("commentable_id", -1), offset, r.num("limit", Integer.MAX_VALUE));
        }
        if (on(r, "POST", "/api/comments")) {
            Multipart.Part text = r.parts().get("comment[text]");
            return s.postComment(me, r.query.get("commentable_type"), r.num("commentable_id", -1), text == null ? "" : text.text());
        }
        if (on(r, "GET", "/api/notifications")) return s.notifications(me);
        if (on(r, "GET", "/api/notifications/count")) return s.notificationCount(me);
        if (on(r, "GET", "/api/searchable_items")) {
            return s.search(me, r.query.get("query"), r.num("limit", Integer.MAX_VALUE), r.num("skip", 0));
        }
        if (on(r, "GET", "/api/static_data")) return s.staticData(r.query.get("last_updated_at"));
        if (on(r, "POST", "/api/devices")) return s.registerDevice(me, r.json());
        if (on(r, "GET", "/api/presigned_urls/new")) return s.presign(r.query.get("name"), r.query.get("type"));
        // Trophy edits go to the species' path, e.g. PUT /api/deer/12.
        if (on(r, "PUT", "/api/*/*")) return s.updateTrophy(me, r.args.get(0), r.id(1), r.parts());
        throw new Store.ApiError(404, "Resource not found");
    }
}

/*
 * Stand-in for the social network's REST server (the app's API_URL "sd/rest/"), used by the tests
 * and the start command. An in-process JDK HttpServer on 127.0.0.1 and a free port. State lives in
 * memory (Store), seeded from seed.json; every answer is computed from that state. Replies are
 * HTTP 200 with {"status_code", "message", "body"} as the app reads them.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    /** One endpoint: answers a request with a reply. */
    public interface Route {
        Reply handle(Request request);
    }

    /** A parsed request: method, path below sd/rest/, form and query values, files, signed-in user. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public JsonObject user;
        public Map<String, String> headers = new LinkedHashMap<>();

        public String param(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String param(String key, String fallback) {
            String value = param(key);
            return value == null ? fallback : value;
        }

        public int intParam(String key, int fallback) {
            try {
                return Integer.parseInt(param(key));
            } catch (Exception e) {
                return fallback;
            }
        }

        /** The last path segment, e.g. the id of "polls/view/7". */
        public String lastSegment() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        public String userId() {
            return user == null ? null : user.get("user_id").getAsString();
        }
    }

    public static class Upload {
        public String fileName;
        public byte[] data;
    }

    /** A reply as the app reads it. */
    public static class Reply {
        public final JsonObject json = new JsonObject();

        public static Reply ok(JsonElement body) {
            Reply reply = new Reply();
            reply.json.addProperty("status_code", 200);
            reply.json.add("body", body);
            return reply;
        }

        public static Reply noContent(String message) {
            Reply reply = new Reply();
            reply.json.addProperty("status_code", 204);
            reply.json.addProperty("message", message);
            return reply;
        }

        public static Reply error(int code, String message) {
            Reply reply = new Reply();
            reply.json.addProperty("status_code", code);
            reply.json.addProperty("message", message);
            return reply;
        }
    }

    public final Store store = new Store();
    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final Map<String, Route> publicRoutes = new LinkedHashMap<>();
    private HttpServer http;
    /** Every request seen, as "METHOD path", for the tests. */
    public final List<String> log = java.util.Collections.synchronizedList(new ArrayList<>());

    public ApiServer() {
        new AccountApi(this);
        new HomeApi(this);
        new MessagesApi(this);
        new ChatApi(this);
        new ContentApi(this);
        new ForumsApi(this);
        new FeedApi(this);
        new MediaApi(this);
        new ProfilesApi(this);
        new SettingsApi(this);
        new NotificationsApi(this);
    }

    /** An endpoint at exactly this path; signedIn=false lets it answer without a session. */
    public void route(String path, boolean signedIn, Route route) {
        exact.put(path, route);
        if (!signedIn) {
            publicRoutes.put(path, route);
        }
    }

    /** The endpoint at exactly this path, or null. */
    public Route routeAt(String path) {
        return exact.get(path);
    }

    /** An endpoint for every path that starts with this prefix (longest prefix wins). */
    public void prefix(String pathPrefix, Route route) {
        prefixes.put(pathPrefix, route);
    }

    public ApiServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        store.baseUrl = baseUrl();
        store.reset();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The value for the app's GlobalClass.BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            byte[] out;
            String contentType = "application/json";
            if (rawPath.startsWith("/files/")) {
                Upload file = store.files.get(rawPath.substring("/files/".length()));
                out = file == null ? new byte[0] : file.data;
                contentType = "application/octet-stream";
                exchange.sendResponseHeaders(file == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            } else {
                Request request = parse(exchange, rawPath);
                Reply reply;
                synchronized (store) {
                    log.add(request.method + " " + request.path);
                    reply = dispatch(request);
                }
                out = new Gson().toJson(reply.json).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", contentType);
                exchange.sendResponseHeaders(200, out.length);
            }
            try (OutputStream os = exchange.getResponseBody()) {
                if (out.length > 0) {
                    os.write(out);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] out = ("{\"status_code\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    Reply dispatch(Request request) {
        Route route = exact.get(request.path);
        if (route == null) {
            String best = null;
            for (String p : prefixes.keySet()) {
                if (request.path.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            route = best == null ? null : prefixes.get(best);
        }
        if (route == null) {
            return Reply.error(404, "Unknown request " + request.path);
        }
        String key = request.headers.get("oauth-consumer-key");
        if (key == null || !key.equals(store.consumerKey)) {
            return Reply.error(401, "Invalid consumer key");
        }
        if (request.user == null && !publicRoutes.containsValue(route)) {
            Reply reply = Reply.error(406, "Invalid oauth token");
            reply.json.addProperty("error_code", "oauth_invalid_token");
            return reply;
        }
        return route.handle(request);
    }

    private Request parse(HttpExchange exchange, String rawPath) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        int api = rawPath.indexOf("sd/rest/");
        request.path = api < 0 ? rawPath.substring(1) : rawPath.substring(api + "sd/rest/".length());
        if (request.path.endsWith("/")) {
            request.path = request.path.substring(0, request.path.length() - 1);
        }
        for (String name : new String[]{"oauth-consumer-key", "oauth-token", "oauth-secret"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null) {
                request.headers.put(name, value);
            }
        }
        decodeForm(exchange.getRequestURI().getRawQuery(), request);
        byte[] data = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Multipart.parse(data, contentType.substring(contentType.indexOf("boundary=") + 9), request);
        } else if (data.length > 0) {
            decodeForm(new String(data, StandardCharsets.UTF_8), request);
        }
        request.user = store.userByToken(request.headers.get("oauth-token"), request.headers.get("oauth-secret"));
        return request;
    }

    static void decodeForm(String form, Request request) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            request.params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

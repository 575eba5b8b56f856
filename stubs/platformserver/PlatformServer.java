/*
 * Stand-in for the LorreRel platform server (GraphQL and REST API), which can't be had here. One small HTTP server on
 * 127.0.0.1 at the port of the lorrerel_api_url string. GraphQL operations go to <api url>/graphql and are answered by
 * operationName: a resolver returns the root fields computed from the variables and the server's memory, and the
 * server projects them onto the document's selection set (with __typename). REST handlers answer by method and path.
 * The memory is seeded from platform-data.json. Each area registers its operations from its own file (see start()).
 * Each request answered is printed as one line (what it asked for and the answer's status), so a run shows it.
 */
package platformserver;

import chatserver.ChatServer;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {
    /** Computes the root fields of one GraphQL operation, e.g. {"initializeV2": {...}}, from its variables. */
    public interface Resolver {
        JSONObject resolve(JSONObject variables, Call call) throws Exception;
    }

    /** Answers one REST call; the returned object is sent as the JSON body with status 200. */
    public interface Rest {
        Object handle(Call call) throws Exception;
    }

    /** An error in the shape the SDK reads: GraphQL errors[].extensions.code, or the HTTP status of a REST call. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A REST reply that is not JSON (a web page, an image): its content type and bytes. */
    public static class Content {
        final String type;
        final byte[] bytes;

        public Content(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One call as received (GraphQL or REST). */
    public static class Call {
        public final String method, path, body, remoteIp;
        public final Map<String, String> query;
        public final Headers headers;

        Call(HttpExchange exchange, String body) throws IOException {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = query(exchange.getRequestURI().getRawQuery());
            this.headers = exchange.getRequestHeaders();
            this.remoteIp = exchange.getRemoteAddress().getAddress().getHostAddress();
            this.body = body;
        }

        public JSONObject json() throws JSONException {
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        }
    }

    private static PlatformServer running;

    /** The server's memory: the data file's content, changed by the calls (and by a test's own setup). */
    public final JSONObject data;
    private final Map<String, Resolver> resolvers = new HashMap<>();
    private final Map<String, Rest> rests = new HashMap<>();
    private final HttpServer http;

    /** Starts the server once per JVM (a second call returns the running one). */
    public static synchronized PlatformServer start() {
        if (running != null) return running;
        try {
            PlatformServer server = new PlatformServer();
            CoreOperations.register(server);
            AgreeOperations.register(server);
            LoginOperations.register(server);
            GameServiceOperations.register(server);
            WebOperations.register(server);
            PushOperations.register(server);
            BillingOperations.register(server);
            SigninOperations.register(server, server.http.getAddress().getPort());
            StoresOperations.register(server);
            ChatServer.start(port("lorrerel_chat_url"));
            server.http.start();
            running = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("platform server could not start", e);
        }
    }

    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    private PlatformServer() throws Exception {
        data = new JSONObject(read(Paths.get(System.getProperty("user.dir"), "stubs/platformserver/platform-data.json").toString()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port("lorrerel_api_url")), 0);
        http.createContext("/", this::handle);
    }

    /** The port of a loopback URL setting in strings.xml: the stand-ins listen where the settings point. */
    static int port(String setting) throws IOException {
        Matcher url = Pattern.compile("name=\"" + setting + "\">http://127\\.0\\.0\\.1:(\\d+)")
                .matcher(read(Paths.get(System.getProperty("user.dir"), "src/main/res/values/strings.xml").toString()));
        if (!url.find()) throw new IllegalStateException(setting + " is not a loopback url");
        return Integer.parseInt(url.group(1));
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    public void graphql(String operationName, Resolver resolver) {
        resolvers.put(operationName, resolver);
    }

    public void rest(String method, String path, Rest rest) {
        rests.put(method + " " + path, rest);
    }

    /** The settings of a project in the data file, or 404 when it has none. */
    public JSONObject project(String projectId) throws Failure, JSONException {
        JSONObject project = data.getJSONObject("projects").optJSONObject(projectId);
        if (project == null) throw new Failure(404, "project not found: " + projectId);
        return project;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Call call = new Call(exchange, body);
        int status = 200;
        Object reply;
        synchronized (this) {
            try {
                if (call.path.equals("/graphql")) {
                    reply = graphql(call);
                } else {
                    Rest rest = rests.get(call.method + " " + call.path);
                    if (rest == null) throw new Failure(404, "no such path: " + call.path);
                    reply = rest.handle(call);
                }
            } catch (Failure e) {
                status = e.code >= 400 && e.code < 600 ? e.code : 400;
                reply = "{\"code\":" + e.code + ",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
            } catch (Exception e) {
                status = 500;
                reply = "{\"code\":500,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
            }
        }
        System.out.println("  server: " + summary(call) + " -> " + status + (reply instanceof JSONObject && ((JSONObject) reply).has("errors")
                ? " " + ((JSONObject) reply).optJSONArray("errors").optJSONObject(0) : ""));
        byte[] out = reply instanceof Content ? ((Content) reply).bytes : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof Content ? ((Content) reply).type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** What a request asked for: the GraphQL operationName with its variables, or the REST method and path with its body. */
    private static String summary(Call call) {
        try {
            if (call.path.equals("/graphql")) {
                JSONObject request = new JSONObject(call.body);
                return request.optString("operationName") + " " + request.opt("variables");
            }
        } catch (JSONException e) {
            // not JSON: shown as it came
        }
        return call.method + " " + call.path + " " + (call.body.chars().anyMatch(Character::isISOControl) ? "(" + call.body.length() + " characters, not text)" : call.body);
    }

    private JSONObject graphql(Call call) throws Exception {
        JSONObject request = new JSONObject(call.body);
        String name = request.optString("operationName");
        Resolver resolver = resolvers.get(name);
        if (resolver == null) throw new Failure(400, "unknown operation: " + name);
        JSONObject variables = request.optJSONObject("variables");
        try {
            JSONObject root = resolver.resolve(variables == null ? new JSONObject() : variables, call);
            return new JSONObject().put("data", select(root, new Selection(request.getString("query")).set(), "Query"));
        } catch (Failure e) {
            JSONObject error = new JSONObject().put("message", e.getMessage())
                    .put("extensions", new JSONObject().put("code", e.code));
            return new JSONObject().put("errors", new JSONArray().put(error)).put("data", JSONObject.NULL);
        }
    }

    /** Copies from the source only the fields the selection asks for; __typename comes from the source or the field. */
    private static Object select(Object source, Map<String, Object[]> selection, String typename) throws JSONException {
        if (source instanceof JSONArray) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < ((JSONArray) source).length(); i++) list.put(select(((JSONArray) source).get(i), selection, typename));
            return list;
        }
        if (!(source instanceof JSONObject) || selection == null) return source == null ? JSONObject.NULL : source;
        JSONObject object = (JSONObject) source, result = new JSONObject();
        for (Map.Entry<String, Object[]> field : selection.entrySet()) {
            String name = (String) field.getValue()[0];
            @SuppressWarnings("unchecked") Map<String, Object[]> sub = (Map<String, Object[]>) field.getValue()[1];
            result.put(field.getKey(), name.equals("__typename") ? object.optString("__typename", typename)
                    : select(object.opt(name), sub, Character.toUpperCase(name.charAt(0)) + name.substring(1)));
        }
        return result;
    }

    /** The selection set of an operation document: response key -> {field name, sub-selection or null}. */
    private static class Selection {
        private final Matcher tokens;

        Selection(String document) {
            tokens = Pattern.compile("\\.\\.\\.|[A-Za-z_][A-Za-z0-9_]*|\\$[A-Za-z0-9_]+|\"(?:[^\"\\\\]|\\\\.)*\"|[-0-9.]+|[{}():!\\[\\],=@]").matcher(document);
        }

        Map<String, Object[]> set() {
            String token;
            while ((token = next()) != null && !token.equals("{")) if (token.equals("(")) skip("(", ")");
            return token == null ? null : fields();
        }

        private Map<String, Object[]> fields() {
            Map<String, Object[]> fields = new LinkedHashMap<>();
            String token = next();
            while (token != null && !token.equals("}")) {
                String key = token, name = token, following = next();
                if (":".equals(following)) {
                    name = next();
                    following = next();
                }
                if ("(".equals(following)) {
                    skip("(", ")");
                    following = next();
                }
                Map<String, Object[]> sub = null;
                if ("{".equals(following)) {
                    sub = fields();
                    following = next();
                }
                fields.put(key, new Object[]{name, sub});
                token = following;
            }
            return fields;
        }

        private String next() {
            return tokens.find() ? tokens.group() : null;
        }

        private void skip(String open, String close) {
            for (int depth = 1; depth > 0; ) {
                String token = next();
                if (token == null) return;
                if (token.equals(open)) depth++;
                if (token.equals(close)) depth--;
            }
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

}

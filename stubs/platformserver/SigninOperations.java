/*
 * Part of the platform server stand-in (see PlatformServer): the sign-in channels' REST paths, and stand-ins for the
 * sign-in providers' own endpoints that can't be reached here. E-mail accounts (data file: signin.accounts) log in at
 * /v1/login/local and are read at /v1/login/me. The web logins (apple, naver, line, oauth, huawei) start at
 * /v1/auth/<provider>/login, which gives the provider's page; that page ends at auth/<provider>/done?... (in a run or
 * test that navigation stands for the page). Apple's refresh accepts the refresh tokens of signin.apple.
 * While the stand-in runs, the process's https calls come here as /provider/<host><path>: Google's tokeninfo reads
 * the claims of the id token, Facebook's Graph /me answers the user of an access token (signin.facebook).
 */
package platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class SigninOperations {
    static void register(final PlatformServer server, final int port) throws Exception {
        final JSONObject signin = server.data.getJSONObject("signin"), sessions = new JSONObject();

        server.rest("POST", "/v1/login/local", call -> {
            JSONObject body = call.json();
            server.project(body.getString("projectId"));
            JSONObject account = find(signin.getJSONArray("accounts"), "username", body.optString("username"));
            if (account == null || !account.getString("password").equals(body.optString("password"))) {
                throw new PlatformServer.Failure(401, "The e-mail or password is wrong.");
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, account);
            return new JSONObject().put("token", token);
        });
        server.rest("POST", "/v1/login/me", call -> {
            JSONObject account = sessions.optJSONObject(call.json().optString("token"));
            if (account == null) throw new PlatformServer.Failure(401, "The session has ended. Please log in again.");
            return new JSONObject().put("id", account.getString("id")).put("nickname", account.getString("nickname"))
                    .put("providerId", account.getString("username")).put("profile", account.optString("profile"));
        });

        for (final String provider : new String[]{"apple", "naver", "line", "oauth", "huawei"}) {
            server.rest("GET", "/v1/auth/" + provider + "/login", call -> {
                server.project(call.query.get("projectid"));
                return new JSONObject().put("status", 1).put("url", "http://127.0.0.1:" + port + "/v1/auth/" + provider
                        + "/page?projectid=" + call.query.get("projectid") + "&state=" + UUID.randomUUID());
            });
        }
        server.rest("GET", "/v1/auth/apple/refresh", call -> {
            server.project(call.query.get("projectid"));
            if (find(signin.getJSONArray("apple"), "refresh_token", call.query.get("refreshToken")) == null) {
                return new JSONObject().put("status", 0).put("message", "The refresh token is not valid.");
            }
            return new JSONObject().put("access_token", UUID.randomUUID().toString()).put("token_type", "Bearer").put("expires_in", 3600);
        });

        // Unlike Google's tokeninfo, which checks the id token's signature, issuer and audience,
        // this route only decodes the middle part of the token. Any well-formed token whose exp is
        // still ahead and that has a sub passes.
        server.rest("GET", "/provider/oauth2.googleapis.com/tokeninfo", call -> {
            JSONObject claims;
            try {
                claims = new JSONObject(new String(Base64.getUrlDecoder().decode(call.query.get("id_token").split("\\.")[1]), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new PlatformServer.Failure(400, "invalid_token");
            }
            if (claims.optLong("exp") * 1000 <= System.currentTimeMillis() || !claims.has("sub")) throw new PlatformServer.Failure(400, "invalid_token");
            return claims.put("exp", String.valueOf(claims.getLong("exp")));
        });
        server.rest("GET", "/provider/graph.facebook.com/v16.0/me", call -> {
            // The fields parameter is ignored here, and the whole stored user is answered. Graph
            // returns only the fields asked for, and only id and name when none are asked for.
            JSONObject user = signin.getJSONObject("facebook").optJSONObject(String.valueOf(call.query.get("access_token")));
            if (user == null) throw new PlatformServer.Failure(400, "Invalid OAuth access token.");
            return user;
        });

        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new Routed(new URL("http", "127.0.0.1", port, "/provider/" + url.getHost() + url.getFile()));
                }
            });
        } catch (Error e) {
            // set already in this JVM
        }
    }

    /**
     * A connection to the routed address that sends the request when the answer is first read, as Android's
     * HttpURLConnection does (the JDK's one refuses a GET after setChunkedStreamingMode, which the Facebook SDK sets).
     */
    private static class Routed extends HttpURLConnection {
        private HttpURLConnection target;
        private ByteArrayOutputStream body;

        Routed(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (target != null) return;
            target = (HttpURLConnection) url.openConnection();
            target.setRequestMethod(method);
            target.setConnectTimeout(getConnectTimeout());
            target.setReadTimeout(getReadTimeout());
            for (Map.Entry<String, List<String>> header : getRequestProperties().entrySet()) {
                for (String value : header.getValue()) target.addRequestProperty(header.getKey(), value);
            }
            connected = true;
            if (body == null) return;
            target.setDoOutput(true);
            try (OutputStream out = target.getOutputStream()) {
                body.writeTo(out);
            }
        }

        @Override
        public OutputStream getOutputStream() {
            if (body == null) body = new ByteArrayOutputStream();
            return body;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            return target.getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return target == null ? null : target.getErrorStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return target.getResponseCode();
        }

        @Override
        public String getHeaderField(String name) {
            return target == null ? null : target.getHeaderField(name);
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            return target == null ? Collections.emptyMap() : target.getHeaderFields();
        }

        @Override
        public void disconnect() {
            if (target != null) target.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }
}

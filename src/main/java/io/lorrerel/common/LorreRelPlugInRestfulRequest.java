/*
 * Sends each call with HttpURLConnection to baseUrl + path on its own new thread, with projectid
 * and sandbox headers. post writes a JSON body. get appends URL-encoded query parameters and sends
 * no body, which keeps the connection's default GET method. send reads the whole reply, treats 2xx
 * as success, and otherwise builds the error from the server's JSON when it parses. Every outcome
 * goes through deliver to the main looper.
 */
package io.lorrerel.common;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * REST calls to the platform server (or to the member plug-in server), on a worker thread: POST with a JSON body,
 * GET with query parameters. The listener is called on the main thread: onSuccess with the reply body, onFailure
 * with the server's code and message (or the HTTP status).
 */
public class LorreRelPlugInRestfulRequest {
    private final String baseUrl;
    private final String projectId;
    private final boolean sandbox;

    public LorreRelPlugInRestfulRequest(String baseUrl, String projectId, boolean sandbox) {
        this.baseUrl = baseUrl;
        this.projectId = projectId;
        this.sandbox = sandbox;
    }

    public void post(final String path, final String jsonBody, final LorreRelListener<String> listener) {
        send(path, jsonBody, listener);
    }

    public void get(String path, Map<String, String> params, LorreRelListener<String> listener) {
        StringBuilder query = new StringBuilder(path);
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The first parameter gets "?" and the rest "&", because only before the first
                // append does the length equal the path's. Path "/v1/x" with {a=1, b="c d"} gives
                // "/v1/x?a=1&b=c+d", and a null value is sent as "null".
                query.append(query.length() == path.length() ? "?" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // On an encoding failure the query built so far is still sent.
            LorreRelLog.e("get " + path, e);
        }
        send(query.toString(), null, listener);
    }

    private void send(final String path, final String jsonBody, final LorreRelListener<String> listener) {
        // Each request starts a fresh thread, so concurrent calls run in parallel and their
        // results may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body;
                final int status;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                    connection.setRequestProperty("projectid", projectId);
                    connection.setRequestProperty("sandbox", String.valueOf(sandbox));
                    // A null body is what separates get from post: no method is set, so the
                    // request stays GET.
                    if (jsonBody != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    status = connection.getResponseCode();
                    // For 400 and above the body comes from the error stream, which can be null,
                    // leaving the body "".
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] chunk = new byte[4096];
                        // Reads until read returns 0 or -1.
                        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
                        in.close();
                    }
                    body = buffer.toString("UTF-8");
                } catch (Exception e) {
                    LorreRelLog.e("request " + path, e);
                    deliver(listener, null, new LorreRelError(LorreRelError.CODE_SERVER_NETWORK_ERROR, String.valueOf(e.getMessage())));
                    return;
                }
                // Only 2xx succeeds: 204 delivers "", while 304 falls through to the error path
                // with code 304.
                if (status / 100 == 2) {
                    deliver(listener, body, null);
                    return;
                }
                JSONObject error = null;
                try {
                    error = new JSONObject(body);
                } catch (Exception e) {
                    LorreRelLog.w("request " + path + " - " + status + " " + body);
                }
                // A 400 body {"code":1002,"message":"bad"} gives LorreRelError(1002, "bad"), and
                // {"message":"x"} keeps code 400. A non-JSON or empty body with 502 gives
                // LorreRelError(502, body).
                deliver(listener, null, error == null ? new LorreRelError(status, body)
                        : new LorreRelError(error.optInt("code", status), error.optString("message", body)));
            }
        }).start();
    }

    private static void deliver(final LorreRelListener<String> listener, final String body, final LorreRelError error) {
        // A new main-looper Handler is made each time, since this runs on the worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) listener.onFailure(error);
                else listener.onSuccess(body);
            }
        });
    }
}

/*
 * Posts an Apollo operation's composed body to apiUrl + "/graphql" with the current token header
 * through one shared OkHttp client. request enqueues the call, OkHttp's callback thread reads and
 * parses the reply, and deliver posts exactly one outcome per call to the main looper. Outcomes
 * are checked in a fixed order: transport failure, non-2xx status, GraphQL errors, missing data,
 * then any exception while reading or parsing.
 */
package io.lorrerel.common;

import android.os.Handler;
import android.os.Looper;

import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.ByteString;

/**
 * Sends Apollo operations to the platform server's GraphQL endpoint and parses the reply with the operation itself.
 * Results reach the listener on the main thread.
 */
public class LorreRelGraphQLRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LorreRelGraphQLRequest(String apiUrl) {
        this.url = apiUrl + "/graphql";
    }

    public <D extends Operation.Data, T, V extends Operation.Variables> void request(final Operation<D, T, V> operation, final LorreRelListener<T> listener) {
        LorreRelLog.d("graphql request - " + operation.name().name());
        // The token is read on every call, so a token change applies to the next request.
        Request request = new Request.Builder().url(url).header("token", LorreRel.getInstance().getToken())
                .post(RequestBody.create(JSON, operation.composeRequestBody().toByteArray())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage can be null, and String.valueOf turns that into the text "null".
                deliver(listener, null, new LorreRelError(LorreRelError.CODE_SERVER_NETWORK_ERROR, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response reply) {
                try {
                    // The body is read before the status check so an HTTP error message can
                    // include the server's text.
                    ByteString body = reply.body().source().readByteString();
                    if (!reply.isSuccessful()) {
                        deliver(listener, null, new LorreRelError(LorreRelError.CODE_SERVER_HTTP_ERROR, "http " + reply.code() + " - " + body.utf8()));
                        return;
                    }
                    Response<T> response = operation.parse(body);
                    if (response.hasErrors()) {
                        // Only the first GraphQL error is reported, with its code taken by
                        // toError.
                        deliver(listener, null, toError(response.getErrors().get(0)));
                    } else if (response.getData() == null) {
                        deliver(listener, null, new LorreRelError(LorreRelError.CODE_SERVER_RESPONSE_ERROR, "no data"));
                    } else {
                        deliver(listener, response.getData(), null);
                    }
                } catch (Exception e) {
                    deliver(listener, null, new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, String.valueOf(e.getMessage())));
                } finally {
                    // Runs on every path, including the early return after an HTTP error.
                    reply.close();
                }
            }
        });
    }

    /** The server's own code comes in errors[].extensions.code; without one it is a plain server error. */
    private static LorreRelError toError(Error error) {
        // Fallback when extensions is absent or not a map. {"code":401} parses to 401, while
        // {"code":"ABC"} or a missing code (read as "null") throws NumberFormatException and keeps
        // CODE_SERVER_ERROR.
        int code = LorreRelError.CODE_SERVER_ERROR;
        Object extensions = error.getCustomAttributes().get("extensions");
        if (extensions instanceof Map) {
            try {
                code = Integer.parseInt(String.valueOf(((Map<?, ?>) extensions).get("code")));
            } catch (NumberFormatException e) {
                LorreRelLog.w("graphql error without a numeric code - " + error.getMessage());
            }
        }
        return new LorreRelError(code, error.getMessage());
    }

    private <T> void deliver(final LorreRelListener<T> listener, final T data, final LorreRelError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An error takes precedence; each call site passes either data or an error, never
                // both.
                if (error != null) {
                    LorreRelLog.e("graphql request fail - " + error);
                    listener.onFailure(error);
                } else {
                    listener.onSuccess(data);
                }
            }
        });
    }
}

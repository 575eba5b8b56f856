package io.lorrerel.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelSharedPref;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web login that the platform server starts: GET /v1/auth/&lt;provider&gt;/login gives the provider's page, which
 * a WebView dialog shows until it navigates to auth/&lt;provider&gt;/done?status=1&amp;id=..&amp;access_token=..&amp;email=..
 * The user is kept on the device (name_gamepotcommon / key_&lt;provider&gt;_userinfo) until logout.
 */
public abstract class LorreRelWebLoginChannel implements LorreRelChannelInterface {
    private final String provider;
    private LorreRelChannelListener<String> mLoginListener;
    private Dialog dialog;

    protected LorreRelWebLoginChannel(LorreRelChannelType type) {
        provider = type.name().toLowerCase(Locale.ENGLISH);
    }

    private String userInfoKey() {
        return "key_" + provider + "_userinfo";
    }

    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit - " + provider);
    }

    @Override
    public void doLogin(final Activity activity, int requestCode, LorreRelChannelListener<String> listener) {
        LorreRelLog.d("doLogin - " + provider + " " + requestCode);
        mLoginListener = listener;
        String domain = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotdevice", "key_domain", "");
        get(domain + "/v1/auth/" + provider + "/login", Collections.singletonMap("projectid", LorreRel.getInstance().getProjectId()),
                LorreRel.getInstance().isSandbox(), new LorreRelListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.optInt("status") != 1) {
                                mLoginListener.onFailure(new LorreRelError(4001, object.optString("message")));
                                return;
                            }
                            showPage(activity, object.getString("url"));
                        } catch (JSONException e) {
                            mLoginListener.onFailure(new LorreRelError(4003, e.getMessage()));
                        }
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        mLoginListener.onFailure(error);
                    }
                });
    }

    /** The provider's page in a full-screen WebView dialog; back or a touch outside cancels the login. */
    private void showPage(Activity activity, String url) {
        dialog = new Dialog(activity, io.lorrerel.common.R.style.DialogFullScreenTheme);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        webView.loadUrl(url);
        dialog.setContentView(webView);
        dialog.setOnCancelListener(dialogInterface -> mLoginListener.onCancel());
        dialog.show();
    }

    /** Ends the login at the done address: the user is kept on success, the provider's message reported otherwise. */
    private boolean handleUrl(String url) {
        if (!url.contains("auth/" + provider + "/done")) return false;
        dialog.dismiss();
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("id"), token = uri.getQueryParameter("access_token");
        if (!"1".equals(uri.getQueryParameter("status")) || TextUtils.isEmpty(id) || TextUtils.isEmpty(token)) {
            String message = uri.getQueryParameter("message");
            mLoginListener.onFailure(new LorreRelError(2, TextUtils.isEmpty(message) ? "Login failed." : message));
            return true;
        }
        try {
            JSONObject userInfo = new JSONObject().put("id", id).put("access_token", token)
                    .put("email", uri.getQueryParameter("email")).put("name", uri.getQueryParameter("name"));
            LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", userInfoKey(), userInfo.toString());
            mLoginListener.onSuccess("");
        } catch (JSONException e) {
            mLoginListener.onFailure(new LorreRelError(4003, e.getMessage()));
        }
        return true;
    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener<LorreRelUserInfo> listener) {
        String stored = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", userInfoKey(), "");
        try {
            JSONObject userInfo = new JSONObject(stored);
            listener.onSuccess(new LorreRelUserInfo(userInfo.getString("id"), userInfo.optString("name"), "", userInfo.optString("email"), userInfo.getString("access_token")));
        } catch (JSONException e) {
            listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
        }
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener<String> listener) {
        LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", userInfoKey());
        if (listener != null) listener.onSuccess("");
    }

    @Override
    public void doUnregister(Activity activity, LorreRelListener<String> listener) {
        doLogout(activity, listener);
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        return !TextUtils.isEmpty(LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", userInfoKey(), ""));
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * GETs the url with the parameters as query string on a worker thread; the listener hears on the main thread the
     * reply body, or the server's code and message (LorreRelError 4002 when the server can't be reached).
     */
    public static void get(final String url, final Map<String, String> params, final boolean sandbox, final LorreRelListener<String> listener) {
        new Thread(() -> {
            String body = null;
            LorreRelError error = null;
            try {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
                connection.setRequestProperty("sandbox", String.valueOf(sandbox));
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] chunk = new byte[4096];
                    for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
                    in.close();
                }
                body = buffer.toString("UTF-8");
                if (status / 100 != 2) {
                    JSONObject reply = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
                    error = new LorreRelError(reply.optInt("code", status), reply.optString("message", body));
                }
            } catch (Exception e) {
                LorreRelLog.e("get " + url, e);
                error = new LorreRelError(body == null ? LorreRelError.CODE_SERVER_NETWORK_ERROR : LorreRelError.CODE_SERVER_PARSING_ERROR, String.valueOf(e.getMessage()));
            }
            final String reply = body;
            final LorreRelError failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure != null) listener.onFailure(failure);
                else listener.onSuccess(reply);
            });
        }).start();
    }
}

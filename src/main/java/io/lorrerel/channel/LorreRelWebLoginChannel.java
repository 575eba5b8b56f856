/*
 * Base for login channels whose sign-in runs on a web page. doLogin asks the platform server for
 * the provider's login address, showPage loads it in a WebView dialog, and handleUrl watches each
 * navigation for the done address. The listener stored by doLogin receives the outcome from
 * whichever step ends the flow, the dialog's cancel included. On success, the id, token, email and
 * name are saved as JSON in shared preferences. doLocalUser and doValidLogin read that entry, and
 * doLogout removes it.
 */
package io.lorrerel.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelPlugInRestfulRequest;
import io.lorrerel.common.LorreRelSharedPref;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web login that the platform server starts: GET /v1/auth/&lt;provider&gt;/login gives the provider's page, which
 * a WebView dialog shows until it navigates to auth/&lt;provider&gt;/done?status=1&amp;id=..&amp;access_token=..&amp;email=..
 * The user is kept on the device (name_gamepotcommon / key_&lt;provider&gt;_userinfo) until logout.
 */
public abstract class LorreRelWebLoginChannel implements LorreRelChannelInterface {
    /**
     * Lowercase type name, used in the server path, the done-address match and the preference key;
     * for example, NAVER gives "naver".
     */
    private final String provider;
    /**
     * Set on each doLogin and read by every later callback; a second login replaces it.
     */
    private LorreRelChannelListener<String> mLoginListener;
    private Dialog dialog;

    protected LorreRelWebLoginChannel(LorreRelChannelType type) {
        // Locale.ENGLISH keeps the lowercasing the same on devices whose default locale changes
        // letters, such as Turkish with its dotted i.
        provider = type.name().toLowerCase(Locale.ENGLISH);
    }

    private String userInfoKey() {
        // For NAVER this gives key_naver_userinfo.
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
        // The server domain comes from device preferences. The project id goes both into the
        // request and into the projectid query parameter.
        String domain = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotdevice", "key_domain", "");
        new LorreRelPlugInRestfulRequest(domain, LorreRel.getInstance().getProjectId(), LorreRel.getInstance().isSandbox())
                .get("/v1/auth/" + provider + "/login", Collections.singletonMap("projectid", LorreRel.getInstance().getProjectId()), new LorreRelListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Any status other than 1 is a refusal, reported with code 4001 and
                            // the server's message. A missing url makes getString throw, and that
                            // becomes a parsing error.
                            if (object.optInt("status") != 1) {
                                mLoginListener.onFailure(new LorreRelError(4001, object.optString("message")));
                                return;
                            }
                            showPage(activity, object.getString("url"));
                        } catch (JSONException e) {
                            mLoginListener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, e.getMessage()));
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
        // Both overloads route to handleUrl, because newer Android versions call the request form
        // and older ones the string form.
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
        // Only back or an outside touch fires this. dismiss in handleUrl does not, so a finished
        // login is never also reported as a cancel.
        dialog.setOnCancelListener(dialogInterface -> mLoginListener.onCancel());
        dialog.show();
    }

    /** Ends the login at the done address: the user is kept on success, the provider's message reported otherwise. */
    private boolean handleUrl(String url) {
        // Returning false lets the WebView load every other address itself, such as the provider's
        // own redirects.
        if (!url.contains("auth/" + provider + "/done")) return false;
        // The dialog is closed before the result is checked, so both success and failure end it.
        dialog.dismiss();
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("id"), token = uri.getQueryParameter("access_token");
        // status must be "1" and both id and access_token present. For example, status=1 without
        // access_token fails with code 2 and the page's message, or with "Login failed." when no
        // message is given.
        if (!"1".equals(uri.getQueryParameter("status")) || TextUtils.isEmpty(id) || TextUtils.isEmpty(token)) {
            String message = uri.getQueryParameter("message");
            mLoginListener.onFailure(new LorreRelError(2, TextUtils.isEmpty(message) ? "Login failed." : message));
            return true;
        }
        try {
            // email and name may be absent. JSONObject.put with a null value removes the key, so
            // they are simply left out of the saved JSON.
            JSONObject userInfo = new JSONObject().put("id", id).put("access_token", token)
                    .put("email", uri.getQueryParameter("email")).put("name", uri.getQueryParameter("name"));
            LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", userInfoKey(), userInfo.toString());
            // The listener only gets an empty string; the user itself is read back through
            // doLocalUser.
            mLoginListener.onSuccess("");
        } catch (JSONException e) {
            mLoginListener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, e.getMessage()));
        }
        return true;
    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener<LorreRelUserInfo> listener) {
        // A missing entry returns the default, which fails to parse, so no saved login and corrupt
        // data both end in error 2000.
        String stored = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", userInfoKey(), "");
        try {
            JSONObject userInfo = new JSONObject(stored);
            // id and access_token are required; name and email become empty when missing.
            listener.onSuccess(new LorreRelUserInfo(userInfo.getString("id"), userInfo.optString("name"), "", userInfo.optString("email"), userInfo.getString("access_token")));
        } catch (JSONException e) {
            listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
        }
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener<String> listener) {
        // Only the local copy is removed; the shown code does nothing with the provider's own
        // session.
        LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", userInfoKey());
        if (listener != null) listener.onSuccess("");
    }

    @Override
    public void doUnregister(Activity activity, LorreRelListener<String> listener) {
        // For these channels, unregistering is the same as logging out.
        doLogout(activity, listener);
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        // Any non-empty stored value counts as logged in, without being parsed.
        return !TextUtils.isEmpty(LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", userInfoKey(), ""));
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The login runs in a dialog rather than an activity, so no activity result is ever
        // claimed.
        return false;
    }
}

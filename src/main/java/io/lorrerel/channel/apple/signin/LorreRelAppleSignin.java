/*
 * Runs an Apple sign-in login channel. doLogin asks the REST server for a login page URL and shows
 * it in a full-screen dialog WebView. AppleWebViewClient watches that WebView for a callback URL
 * carrying tokens, stores them as JSON in shared preferences, and reports the result through the
 * saved login listener. doLocalUser reads that JSON back, doLogout and doUnregister delete it, and
 * doValidLogin checks it and, once a day, asks the server in the background for a new access
 * token. The login listener and dialog are fields shared by doLogin, the dialog's cancel handler
 * and the WebView client, so a newer doLogin replaces what an earlier one set.
 */
package io.lorrerel.channel.apple.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelSharedPref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelAppleSignin implements LorreRelChannelInterface {

    /**
     * Preference key in the "name_gamepotcommon" file holding the signed-in user as a JSON string
     * with access_token, refresh_token, id, name, email, logined_at and refresh_at.
     */
    public static final String KEY_USERINFO = "key_applesignin_userinfo";

    /**
     * Set by each doLogin; the dialog cancel handler and the WebView client report through
     * whatever listener is stored here when they fire.
     */
    private LorreRelChannelListener mLoginListener;
    /**
     * Stays null until updateBaseUrlIfNeeded runs, so that method is called before every request.
     */
    private LorreRelRestfulAppleSignin restfulAppleSignin;
    private String currentBaseUrl = null;
    private Dialog dialog;
    private ProgressBar progressBar;


    /**
     * Only logs the module version; when the SDK has no application context it logs an error and
     * leaves every field at its default.
     */
    public LorreRelAppleSignin(){
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }
        Log.i("version", "LorreRelAppleSignin : " + LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_channelapplesignin_version));
    }


    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit");
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }
        // 도메인 변경시 Restful API 클래스에 반영해준다.
        updateBaseUrlIfNeeded();

    }

    /**
     * The REST client is rebuilt only when the stored domain differs from the last one used. The
     * first call always builds one, even for an empty stored domain, whose requests then fail.
     */
    private void updateBaseUrlIfNeeded() {
        String newBaseUrl = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotdevice", "key_domain", "");
        if (!newBaseUrl.equals(currentBaseUrl)) {
            currentBaseUrl = newBaseUrl;
            restfulAppleSignin = new LorreRelRestfulAppleSignin(currentBaseUrl, LorreRel.getInstance().isSandbox());
        }
    }


    /**
     * 로그인 페이지를 띄운다.(WebView)<br />
     * callback URL 을 감지하여 로그인 결과를 처리한다.<br />
     * 로그인 성공 시 해당 결과를 SharedPreferences 에 저장한다.<br />
     */
    @Override
    public void doLogin(final Activity activity, int requestCode, LorreRelChannelListener listener) {
        LorreRelLog.d("doLogin - " + requestCode);
        // Replaces any earlier listener, so callbacks from a still-open earlier dialog now reach
        // this caller.
        mLoginListener = listener;
        // 도메인 변경시 Restful API 클래스에 반영해준다.
        updateBaseUrlIfNeeded();

        Map<String, String> params = new HashMap<>();
        params.put("projectid", LorreRel.getInstance().getProjectId());
        // A GET carrying only the project id; on success the body is expected to be JSON with a
        // status and, when status is 1, the login page URL.
        restfulAppleSignin.get("/v1/auth/apple/login", params, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    LorreRelLog.d(object.toString());
                    // Status 1 means the server supplied a page to open; any other value, or a
                    // missing status read as 0, fails with code 4001 and the server's message.
                    if (object.optInt("status") == 1) {
                        String targetUrl = object.optString("url");

                        // The dialog and WebView are built inside runOnUiThread because Android
                        // views must be created and shown on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LorreRelLog.d(targetUrl);
                                // Overwrites the field, so the WebView client always dismisses the
                                // most recently shown dialog.
                                dialog = new Dialog(activity, io.lorrerel.common.R.style.DialogFullScreenTheme);

                                WebView webView = new WebView(activity);
                                webView.setVerticalScrollBarEnabled(false);
                                webView.setHorizontalScrollBarEnabled(false);
                                webView.setWebViewClient(new AppleWebViewClient());
                                // The login page needs JavaScript enabled to run in the WebView.
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.loadUrl(targetUrl);

                                dialog.setContentView(webView);
                                // Android calls OnCancelListener only on cancel, such as a back
                                // press, not on dismiss, so a handled callback URL does not also
                                // report onCancel.
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        if (mLoginListener != null) {
                                            mLoginListener.onCancel();
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        });
                    } else {
                        if (mLoginListener != null) {
                            mLoginListener.onFailure(new LorreRelError(4001, object.optString("message")));
                        }
                        return;
                    }
                } catch (Exception e) {
                    // Reached when the response body is not valid JSON.
                    if (mLoginListener != null) {
                        mLoginListener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, e.getMessage()));
                    }
                    return;
                }
            }

            @Override
            public void onFailure(LorreRelError error) {
                if (mLoginListener != null) mLoginListener.onFailure(error);
            }
        });
    }

    /**
     * 로컬에 저장된 로그인 정보를 리턴한다.<br />
     */
    @Override
    public void doLocalUser(Activity activity, LorreRelListener listener) {
        // The result is built only from stored JSON and makes no network call.
        LorreRelLog.d("doLocalUser");
        try {
            JSONObject userInfo = getUserInfo();
            if (userInfo != null) {
                LorreRelLog.i("userinfo - " + userInfo.optString("id"));
                // The third LorreRelUserInfo argument is always empty for this channel.
                listener.onSuccess(new LorreRelUserInfo(userInfo.optString("id"), userInfo.optString("name"), "", userInfo.optString("email"), userInfo.optString("access_token")));
            } else {
                // Both "nothing stored" and "stored text unreadable" end here, because getUserInfo
                // returns null for each.
                listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
            }
        } catch (Exception e) {
            LorreRelLog.e("doLocalUser exception.", e);
            listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
        }
    }


    /**
     * 로컬에 저장된 로그인 정보를 제거한다.<br />
     */
    @Override
    public void doLogout(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLogout");
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            // Unlike the success path, this call has no null check on listener.
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        // Removes only the stored user JSON; no server request is made.
        LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", KEY_USERINFO);
        if (listener != null) listener.onSuccess("");
    }


    /**
     * 로컬에 저장된 로그인 정보를 제거한다.<br />
     */
    @Override
    public void doUnregister(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doUnregister");
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        // Like logout, this only removes local data.
        LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", KEY_USERINFO);
        if (listener != null) listener.onSuccess("");
    }


    /**
     * 로컬에 저장된 로그인 정보가 있는지 검사한다.<br />
     * 마지막 갱신 후 하루가 지났으면 토큰 갱신을 요청하고, 갱신 실패 시 로컬 로그인 정보를 삭제한다.<br />
     */
    @Override
    public boolean doValidLogin(Activity activity) {
        LorreRelLog.d("doValidLogin");
        // The stored JSON is read before the context check, but getUserInfo makes the same check
        // itself and returns null without a context.
        JSONObject userInfo = getUserInfo();
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return false;
        }
        if (userInfo != null) {
            // A missing refresh_at reads as 0, which skips the whole block and returns false, so
            // such a record counts as not logged in.
            long lastUpdateTime = userInfo.optLong("refresh_at");
            if (lastUpdateTime != 0L) {
                // The limit is 86,400,000 ms (one day), which fits in an int; a record refreshed
                // 90,000,000 ms ago exceeds it and triggers a refresh, while one refreshed
                // 3,600,000 ms ago does not.
                if (System.currentTimeMillis() - lastUpdateTime > (1000 * 60 * 60 * 24)) {
                    // do refresh
                    Map<String, String> params = new HashMap<>();
                    params.put("projectid", LorreRel.getInstance().getProjectId());
                    // The stored refresh token is sent as a query parameter; the stored record
                    // itself is not changed before the reply arrives.
                    params.put("refreshToken", userInfo.optString("refresh_token"));
                    LorreRelLog.i("refreshAt was expired. so try to refresh the refresh token.");
                    try {
                        // 도메인 변경시 Restful API 클래스에 반영해준다.
                        updateBaseUrlIfNeeded();
                        // The request is asynchronous: this method returns true right away, and
                        // its outcome only affects later calls through the stored record.
                        restfulAppleSignin.get("/v1/auth/apple/refresh", params, new LorreRelListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    LorreRelLog.i("refresh result received.");
                                    JSONObject object = new JSONObject(result);
                                    // A refresh counts as successful only when both access_token
                                    // and token_type are non-empty; otherwise the local record is
                                    // deleted and the next doValidLogin returns false.
                                    if (TextUtils.isEmpty(object.optString("access_token")) || TextUtils.isEmpty(object.optString("token_type"))) {
                                        LorreRelLog.w("validation refresh token was failed. " + object.optString("message"));
                                        LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", KEY_USERINFO);
                                        return;
                                    } else {
                                        // The record is re-read here rather than reusing the outer
                                        // copy, so any change stored since the request started is
                                        // kept.
                                        JSONObject userInfo = getUserInfo();
                                        userInfo.put("access_token", object.optString("access_token"));
                                        // Only access_token and refresh_at are updated; the stored
                                        // refresh_token stays the same, and the next refresh falls
                                        // due one day from now.
                                        userInfo.put("refresh_at", System.currentTimeMillis());
                                        LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", KEY_USERINFO, userInfo.toString());
                                    }
                                } catch (Exception e) {
                                    LorreRelLog.e("refresh exception", e);
                                    // A parse or storage error here is handled like a rejected
                                    // refresh: the local login is deleted.
                                    LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", KEY_USERINFO);
                                }
                            }

                            @Override
                            public void onFailure(LorreRelError error) {
                                // The stored record is left as it was, so refresh_at stays old and
                                // the next doValidLogin tries again.
                                LorreRelLog.e("refresh request was failed. " + error.toJSONString());
                            }
                        });
                    } catch (Exception e) {
                        LorreRelLog.e("doValidLogin exception.", e);
                    }
                }
                // True whenever a record with a non-zero refresh_at exists, whether or not a
                // refresh was started.
                return true;
            }
        }
        return false;
    }

    /**
     * Activity Result 처리
     */
    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Login runs in a WebView dialog rather than a separate activity, so results are not read
        // here and true is returned for every request code.
        LorreRelLog.d("doActivityResult - " + requestCode + ", " + resultCode);
        return true;
    }

    /**
     * Returns null when the SDK has no context, when nothing is stored, or when the stored text is
     * not valid JSON.
     */
    private JSONObject getUserInfo() {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return null;
        }
        String userinfoRAW = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", KEY_USERINFO, "");
        JSONObject userInfo = null;
        try {
            if (!TextUtils.isEmpty(userinfoRAW)) userInfo = new JSONObject(userinfoRAW);
        } catch (JSONException e) {
            LorreRelLog.e("getUserInfo", e);
        }
        return userInfo;
    }


    /**
     * Shows or hides progressBar while pages load, and catches the sign-in callback URL before the
     * WebView loads it.
     */
    private class AppleWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Used on Android versions that pass a WebResourceRequest; returning true stops the
         * WebView from loading the callback URL after it has been handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                if (handleUrl(url)) {
                    dialog.dismiss();
                    return true;
                }
            }
            return false;
        }

        /**
         * Older Android versions call this string overload instead; both overloads send the URL to
         * handleUrl and close the dialog the same way.
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && handleUrl(url)) {
                dialog.dismiss();
                return true;
            }
            return false;
        }

        /**
         * Returns true when the URL was the sign-in callback and a success or failure has been
         * reported, and false to let the WebView load the URL normally.
         */
        private boolean handleUrl(String url) {
            try {
                // 토큰이 담긴 쿼리 문자열은 로그에 남기지 않는다.
                LorreRelLog.i("handleUrl - " + (url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url));
                if (LorreRel.getInstance().getApplicationContext() == null) {
                    LorreRelLog.e("LorreRel SDK not initialized");
                    return false;
                }
                // Only URLs containing this path are treated as the callback; every other page in
                // the sign-in flow loads as usual.
                if (url.contains("auth/apple/done")) {
                    Uri uri = Uri.parse(url);
                    String status = uri.getQueryParameter("status");
                    String token = uri.getQueryParameter("access_token");
                    String refreshToken = uri.getQueryParameter("refresh_token");
                    String id = uri.getQueryParameter("id");
                    // 로그인 성공
                    if (TextUtils.isEmpty(status) || status.equals("1")) {
                        // Every one of status, access token, refresh token and id must be present;
                        // if any is missing, nothing is stored and the dialog still closes.
                        if (TextUtils.isEmpty(status) || TextUtils.isEmpty(token) || TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(id)) {
                            // The tokens are logged only as "empty" or "***", so their values
                            // never reach the log.
                            LorreRelLog.e("data insufficient! " + status + ", " + (TextUtils.isEmpty(token) ? "empty" : "***") + ", " + (TextUtils.isEmpty(refreshToken) ? "empty" : "***") + ", " + id);
                            if (mLoginListener != null) {
                                mLoginListener.onFailure(new LorreRelError(2, "data insufficient!"));
                            }
                            return true;
                        }
                        String email = "";
                        try {
                            // A missing parameter gives null here, and the empty check when the
                            // JSON is built turns it into "".
                            email = uri.getQueryParameter("email");
                        } catch (Exception e) {
                            email = "";
                            LorreRelLog.e("email empty.", e);
                        }
                        String name = "";
                        try {
                            name = uri.getQueryParameter("name");
                        } catch (Exception e) {
                            name = "";
                            LorreRelLog.e("name empty.", e);
                        }

                        JSONObject userInfo = new JSONObject();
                        try {
                            userInfo.put("access_token", token);
                            userInfo.put("refresh_token", refreshToken);
                            userInfo.put("id", id);
                            userInfo.put("name", TextUtils.isEmpty(name) ? "" : name);
                            userInfo.put("email", TextUtils.isEmpty(email) ? "" : email);
                            // logined_at and refresh_at start at the same time, so doValidLogin's
                            // first refresh falls due one day after login.
                            userInfo.put("logined_at", System.currentTimeMillis());
                            userInfo.put("refresh_at", System.currentTimeMillis());
                        } catch (Exception e) {
                            LorreRelLog.e("userinfo parse error.", e);
                        }
                        // Overwrites any earlier stored user, so a new login replaces the previous
                        // account's tokens.
                        LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", KEY_USERINFO, userInfo.toString());

                        if (mLoginListener != null) {

                            // No user data is passed; callers read the signed-in user through
                            // doLocalUser, which uses the record just saved.
                            mLoginListener.onSuccess("");
                        }
                        return true;
                    }
                    // 로그인 실패
                    else {
                        LorreRelLog.e("status was not 1. " + status);
                        // The server's message is used when present; otherwise the fixed text
                        // "Login failed." is reported.
                        String message = uri.getQueryParameter("message");
                        if (mLoginListener != null)
                            mLoginListener.onFailure(new LorreRelError(2, TextUtils.isEmpty(message) ? "Login failed." : message));
                        return true;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                LorreRelLog.e("handleUrl error.", e);
                if (mLoginListener != null)
                    mLoginListener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, "callback parsing error occurs."));
                // Returning false here keeps the dialog open and lets the WebView load the URL,
                // even though a failure has already been reported.
                return false;
            }
        }
    }
}

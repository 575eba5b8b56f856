/*
 * Provides the Google sign-in channel: doInit builds a GoogleSignInClient from
 * default_web_client_id, and every other entry point except doValidLogin stops through isInit
 * until that client exists. doLogin uses the native Play Services sign-in intent when available,
 * and otherwise an OAuth implicit flow in a WebView dialog. Both paths report to the listener that
 * doLogin stores: the native path through doActivityResult, the web path from its WebViewClient.
 * The web path saves the returned id token as "web_token" in the "LorreRelGoogleSignin"
 * preferences. doLocalUser and doValidLogin prefer that saved token over the last Play Services
 * account, and doLogout and doUnregister delete it and sign the client out.
 */
package io.lorrerel.channel.google.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelSendLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class LorreRelGoogleSignin implements LorreRelChannelInterface {
    /**
     * Stays null until doInit builds it, and also stays null when doInit returns early because the
     * client id is empty or the options builder throws.
     */
    private GoogleSignInClient           mGoogleSignInClient = null;
    /**
     * Set by each doLogin call, replacing any earlier listener, and read later by both
     * doActivityResult and the web dialog callbacks.
     */
    private LorreRelChannelListener       mLoginListener;
    /**
     * Passed to startActivityForResult. doActivityResult matches incoming results against the code
     * derived from the GOOGLE channel ordinal instead of reading this field.
     */
    private int mRequestCode;
    /**
     * doActivityResult claims results with this request code and returns true without calling any
     * listener.
     */
    private final static int REQCODE_ERRDIALOG = 49750;

    /**
     * Does no channel setup; it only logs the module version when the SDK's application context
     * exists. The client is built later by doInit.
     */
    public LorreRelGoogleSignin() {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
        } else {
            Log.i("version", "LorreRelGoogleSignin : " + LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_googlesignin_version));
        }
    }

    /**
     * Shows a toast and returns false while no client exists, so guarded callers return silently
     * and no listener callback fires.
     */
    private boolean isInit() {
        if (mGoogleSignInClient == null ) {
            LorreRel.getInstance().safetyToast("LorreRelGoogleSignin failed to initialize. Please check the log.");
            return false;
        }
        return true;

    }
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit");

        // An empty client id string aborts before the client is built, so later guarded calls fail
        // isInit.
        if(TextUtils.isEmpty(activity.getResources().getString(R.string.default_web_client_id))){
            LorreRel.getInstance().safetyToast("LorreRelGoogleSignin initialization failed. Please apply the google-services.json file to your project.");
            return;
        }

        GoogleSignInOptions gso;
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        try {
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(activity.getResources().getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
        } catch (Exception e){
            // A builder failure is logged and toasted, leaving mGoogleSignInClient null.
            LorreRelLog.e("init google singin fail!", e);
            LorreRel.getInstance().safetyToast("LorreRelGoogleSignin failed to initialize. Please check the log.");
            return;
        }

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void doLogin(Activity activity,int requestCode, LorreRelChannelListener channelListener){
        LorreRelLog.d("doLogin - " + requestCode);
        // When not initialised, the listener is not stored and no callback is ever made for this
        // login.
        if (!isInit()) return;



        // Both values are stored before choosing a path, because whichever path runs reads them
        // later, after this method has returned.
        mRequestCode = requestCode;
        mLoginListener = channelListener;

        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
            LorreRelLog.d("isGooglePlayServicesAvailable - " + resultCode);

            // Any status other than SUCCESS takes the browser-based flow rather than failing the
            // login.
            if (resultCode != ConnectionResult.SUCCESS) {
                startGoogleWebLogin(activity);
            } else {
                LorreRelLog.d("SignIn Intent---------------");
                // The outcome arrives asynchronously in doActivityResult, which must be forwarded
                // from the host activity's onActivityResult.
                activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), mRequestCode);
            }
        }catch (Exception e){
            // An exception from the availability check or from launching the intent also falls
            // back to the web flow.
            startGoogleWebLogin(activity);
        }


    }

    /**
     * Runs an OAuth implicit flow inside a full-screen dialog and catches the redirect before it
     * loads. It validates the returned id token against this attempt's state and nonce, then
     * stores it.
     */
    private void startGoogleWebLogin(Activity activity) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // With no cache, each attempt loads the sign-in pages afresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // User-Agent에서 "; wv" 제거
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString().replace("; wv", "")
        );

        Dialog webViewDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
        webViewDialog.setContentView(webView);
        // A back press cancels the dialog and triggers onCancel below. The dismiss() calls further
        // down do not fire an OnCancelListener, so the success and failure paths don't also report
        // a cancel.
        webViewDialog.setCancelable(true);
        // 대화상자 취소 시 콜백
        webViewDialog.setOnCancelListener(dialog -> {
            if (mLoginListener != null) {
                mLoginListener.onCancel();
            }
        });

        // The same web client id used for the native options is sent as the OAuth client_id.
        String webClientId = activity.getResources().getString(R.string.default_web_client_id);
        String redirectUri;
        // The redirect host depends on the lorrerel_region string. "jp" and "sg" use regional
        // gateway paths, and every other value uses the default host. The project id is always
        // appended.
        if (activity.getResources().getString(io.lorrerel.common.R.string.lorrerel_region).equals("jp")) {
            redirectUri = "https://lorrerel.apigw.ntruss.com/gpapps/jp-v1/v1/provider/google/callback/" + activity.getResources().getString(io.lorrerel.common.R.string.lorrerel_project_id);
        } else if (activity.getResources().getString(io.lorrerel.common.R.string.lorrerel_region).equals("sg")) {
            redirectUri = "https://lorrerel.apigw.ntruss.com/gpapps/sg-v1/v1/provider/google/callback/" + activity.getResources().getString(io.lorrerel.common.R.string.lorrerel_project_id);
        } else {
            // String.equals is case-sensitive, so a region value such as "JP" or "sg " also lands
            // here on the default host.
            redirectUri = "https://gpapps.lorrerel.ntruss.com/v1/provider/google/callback/" + activity.getResources().getString(io.lorrerel.common.R.string.lorrerel_project_id);
        }

        // Both values are fresh for every attempt and are captured by the WebViewClient below. A
        // response can match only if it came from this attempt: the state is echoed back in the
        // fragment, and the nonce is embedded inside the id token.
        String nonce = UUID.randomUUID().toString();
        String state = UUID.randomUUID().toString();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // redirect_uri에 도달했는지 감지
                if (url.startsWith(redirectUri)) {
                    try {
                        // URL에서 fragment 파싱 (#...&id_token=...)
                        Uri uri = Uri.parse(url);
                        // With response_type=id_token the token comes back in the URL fragment,
                        // not the query, so the query is not inspected.
                        String fragment = uri.getFragment(); // # 이후 부분

                        if (fragment != null) {
                            String idToken = null;
                            String returnedState = null;
                            // For a fragment such as "state=ab&id_token=x.y.z", idToken becomes
                            // "x.y.z" and returnedState becomes "ab". Only the state is
                            // URL-decoded, and if a key repeats, the later value wins.
                            String[] params = fragment.split("&");
                            for (String param : params) {
                                if (param.startsWith("id_token=")) {
                                    idToken = param.substring("id_token=".length());
                                } else if (param.startsWith("state=")) {
                                    returnedState = Uri.decode(param.substring("state=".length()));
                                }
                            }

                            // Accept only when all three checks pass: a token came back, the state
                            // echoes this request's value, and the token's nonce claim matches the
                            // nonce sent in the auth URL. Any mismatch falls through to the
                            // failure below.
                            if (idToken != null && state.equals(returnedState) && nonce.equals(getTokenNonce(idToken))) {
                                // 토큰 저장
                                SharedPreferences prefs = activity.getSharedPreferences("LorreRelGoogleSignin", Context.MODE_PRIVATE);
                                // apply() writes asynchronously. doLocalUser and doValidLogin read
                                // this same file and key.
                                prefs.edit()
                                        .putString("web_token", idToken)
                                        .apply();

                                // 로그인 성공 콜백
                                if (mLoginListener != null) {
                                    // The success callback carries an empty string; profile
                                    // details are fetched afterwards through doLocalUser.
                                    mLoginListener.onSuccess("");
                                }

                                // 대화상자 닫기
                                webViewDialog.dismiss();
                                return true;
                            }
                        }
                        // an error, no fragment, or a token that is not this request's
                        if (mLoginListener != null) {
                            // Also reached when the fragment is missing, the state differs, or the
                            // nonce claim does not match; every case reports code 2003.
                            mLoginListener.onFailure(new LorreRelError(2003, "No valid id token in the auth response"));
                        }
                    } catch (Exception e) {
                        LorreRelLog.e("Failed to parse token", e);
                        if (mLoginListener != null) {
                            mLoginListener.onFailure(new LorreRelError(2003, "Failed to parse auth response: " + e.getMessage()));
                        }
                    }

                    // 토큰이 없거나 오류 발생 시 대화상자 닫기
                    webViewDialog.dismiss();
                    // Returning true stops the WebView from loading the redirect page itself.
                    return true;
                }

                // Any other URL, such as Google's account chooser, loads normally inside the
                // dialog.
                return false;
            }
        });

        // 로그인 URL
        String authUrl =
                "https://accounts.google.com/o/oauth2/v2/auth?" +
                        "client_id=" + webClientId +
                        "&redirect_uri=" + Uri.encode(redirectUri) +
                        "&response_type=id_token" +
                        "&scope=email%20profile%20openid" +
                        "&nonce=" + nonce +
                        "&state=" + state +
                        "&prompt=select_account";

        webView.loadUrl(authUrl);

        // The dialog is shown after loading starts, so the page fills in while it is already
        // visible.
        webViewDialog.show();
    }
    /**
     * Does nothing when the listener is null. A saved web token takes precedence and is not
     * checked for expiry here; a rejected token is handled by the failure branch of
     * handleWebUserInfo.
     */
    public void doLocalUser(Activity activity, final LorreRelListener lorreRelListener) {
        LorreRelLog.d("doLocalUser");
        if (!isInit()) return;

        if (lorreRelListener != null) {
            // 웹 토큰이 있는지 먼저 확인
            SharedPreferences prefs = activity.getSharedPreferences("LorreRelGoogleSignin", Context.MODE_PRIVATE);
            String webToken = prefs.getString("web_token", null);

            if (webToken != null) {
                // 웹 로그인 토큰으로부터 사용자 정보 추출 (백그라운드 스레드에서 실행)
                handleWebUserInfo(activity,webToken, lorreRelListener);
            } else {
                // 기존 googlesignin 로컬 사용자 처리
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);

                if (account != null) {
                    try {
                        // The diagnostic log is sent only when the account id is empty.
                        if (TextUtils.isEmpty(account.getId())) LorreRelSendLog.custom("googlesignin", "doLocalUser success - " + account.getId() + ", " + account.getDisplayName() + ", " + (account.getIdToken() != null ? "idToken present" : "idToken null") + ", " + account.getEmail());
                    } catch (Exception e) {
                        LorreRelLog.e("doLocalUser success", e);
                    }
                    Uri photoUrl = account.getPhotoUrl();
                    // Locale.ENGLISH keeps the lowercase provider name as "google" on every device
                    // locale, including locales with different casing rules for I.
                    LorreRel.getInstance().setSocialProvider(LorreRelChannelType.GOOGLE.name().toLowerCase(Locale.ENGLISH));
                    LorreRel.getInstance().setSocialId(account.getId());
                    // A missing photo URL is passed as an empty string.
                    LorreRelUserInfo userInfo = new LorreRelUserInfo(account.getId(), account.getDisplayName(), photoUrl != null ? photoUrl.toString() : "", account.getEmail(), account.getIdToken());

                    lorreRelListener.onSuccess(userInfo);
                } else {
                    try {
                        LorreRelSendLog.custom("googlesignin", "doLocalUser failure");
                    } catch (Exception e) {
                        LorreRelLog.e("doLocalUser failure", e);
                    }
                    // Code 2000 is reported when neither a web token nor a signed-in Play Services
                    // account exists.
                    lorreRelListener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
                }
            }
        }
    }

    /**
     * Sends the token to Google's tokeninfo endpoint on a new thread and posts every listener
     * callback to the main thread. The token travels in the query string.
     */
    private void handleWebUserInfo(Activity activity, String idToken, final LorreRelListener lorreRelListener) {
        new Thread(() -> {
            try {
                URL url = new URL("https://oauth2.googleapis.com/tokeninfo?id_token=" + idToken);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                StringBuilder response = new StringBuilder();
                // An error HTTP status makes getInputStream throw, which routes to the outer catch
                // below.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) response.append(line);
                } finally {
                    conn.disconnect();
                }

                JSONObject json = new JSONObject(response.toString());
                // email and sub are required and throw JSONException when absent; name and picture
                // default to empty strings.
                String email = json.getString("email");
                String sub = json.getString("sub");
                String name = json.optString("name", "");
                String picture = json.optString("picture", "");

                // Posts to the main looper so the listener runs on the UI thread, as the native
                // path does.
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        LorreRel.getInstance().setSocialProvider(LorreRelChannelType.GOOGLE.name().toLowerCase(Locale.ENGLISH));
                        LorreRel.getInstance().setSocialId(sub);
                        LorreRelUserInfo userInfo = new LorreRelUserInfo(sub, name, picture, email, idToken);
                        lorreRelListener.onSuccess(userInfo);
                    } catch (Exception e) {
                        LorreRelLog.e("handleWebUserInfo", e);
                        lorreRelListener.onFailure(new LorreRelError(2003, e.getMessage()));

                    }
                });
            } catch (Exception e) {
                LorreRelLog.e("Failed to fetch user info", e);

                // Any failure deletes the saved token, so the next doLocalUser falls back to the
                // last Play Services account.
                SharedPreferences prefs = activity.getSharedPreferences("LorreRelGoogleSignin", Context.MODE_PRIVATE);
                prefs.edit().remove("web_token").apply();

                new Handler(Looper.getMainLooper()).post(() -> {
                    lorreRelListener.onFailure(new LorreRelError(2000, "Token validation failed: " + e.getMessage()));
                });
            }
        }).start();
    }


    /**
     * Removes the saved token and calls signOut. The returned Task is not awaited, so success is
     * reported before sign-out finishes.
     */
    public void doLogout(Activity activity, final LorreRelListener lorreRelListener){
        LorreRelLog.d("doLogout");
        if (!isInit()) return;

        // 웹 토큰 제거
        SharedPreferences prefs = activity.getSharedPreferences("LorreRelGoogleSignin", Context.MODE_PRIVATE);
        prefs.edit().remove("web_token").apply();
        
        mGoogleSignInClient.signOut();
        if (lorreRelListener!=null) lorreRelListener.onSuccess("");
    }

    /**
     * Performs the same steps and reports the same immediate success as doLogout.
     */
    public void doUnregister(Activity activity, final LorreRelListener lorreRelListener){
        LorreRelLog.d("doUnregister");
        if (!isInit()) return;

        // 웹 토큰 제거
        SharedPreferences prefs = activity.getSharedPreferences("LorreRelGoogleSignin", Context.MODE_PRIVATE);
        prefs.edit().remove("web_token").apply();

        mGoogleSignInClient.signOut();
        if (lorreRelListener!=null) lorreRelListener.onSuccess("");
    }
    /**
     * Has no isInit guard, so it also works before doInit. An expired web token is left in place
     * and falls through to the Play Services account check.
     */
    public boolean doValidLogin(Activity activity){
        LorreRelLog.d("doValidLogin");

        // 웹 토큰이 먼저 있는지 확인
        SharedPreferences prefs = activity.getSharedPreferences("LorreRelGoogleSignin", Context.MODE_PRIVATE);
        String webToken = prefs.getString("web_token", null);

        if (webToken != null && !isTokenExpired(webToken)) {
            return true;
        }

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            return false;
        } else {
            // An account without an id counts as not logged in, and the client, if built, is
            // signed out.
            if (TextUtils.isEmpty(account.getId())) {
                if (mGoogleSignInClient != null) {
                    mGoogleSignInClient.signOut();
                }
                try {
                    LorreRelSendLog.custom("googlesignin", "doValidLogin - account is not null but getId is empty. disgusting!!!");
                } catch (Exception e) {
                    LorreRelLog.e("doValidLogin", e);                }
                return false;
            }

            return true;
        }

    }

    /**
     * Returns true when this channel claims the result and false so another channel can handle it.
     */
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        LorreRelLog.e("onActivityResult - requestCode : " + requestCode + ", resultCode : "+resultCode);
        if (requestCode == REQCODE_ERRDIALOG) {
            return  true;
        }
        // Only the Google channel's request code is handled here: the GOOGLE ordinal plus REQUESTCODE_BASE.
        // Other codes return false so another channel can claim the result.
        if (requestCode != LorreRelChannelType.GOOGLE.ordinal() + LorreRelChannel.REQUESTCODE_BASE) {
            return false;
        }
        // The result is claimed even when it is ignored for lack of a client.
        if (!isInit()) return  true;

        // RESULT_CANCELED maps to onCancel; any other result code is parsed from the intent.
        if(resultCode == Activity.RESULT_CANCELED){
            if(mLoginListener != null) {
                mLoginListener.onCancel();
            }
        } else {
            try {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // Throws ApiException on a failed sign-in; other runtime exceptions are not caught
                // in this method.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if(mLoginListener != null) {
                    if(account != null) {
                        LorreRelLog.v("account id - " + account.getId());
                        LorreRelLog.v("account email - " + account.getEmail());
                        LorreRelLog.v("account idToken - " + (account.getIdToken() != null ? "present" : "null"));

                        try {
                            if (TextUtils.isEmpty(account.getId())) LorreRelSendLog.custom("googlesignin", "onActivityResult success - " + account.getId() + ", " + account.getDisplayName() + ", " + (account.getIdToken() != null ? "idToken present" : "idToken null") + ", " + account.getEmail());
                        } catch (Exception e) {
                            LorreRelLog.e("onActivityResult success", e);
                        }

                        // Success carries an empty string; user details come from a later
                        // doLocalUser call.
                        mLoginListener.onSuccess("");
                    }else{
                        LorreRelLog.d("account is null");

                        try {
                            LorreRelSendLog.custom("googlesignin", "onActivityResult failure - account is null");
                        } catch (Exception e) {
                            LorreRelLog.e("onActivityResult failure - account is null", e);
                        }
                        mLoginListener.onFailure(new LorreRelError(2003, "account is null"));
                    }
                }else {

                    // Without a listener the result is only logged and no one is notified.
                    try {
                        LorreRelSendLog.custom("googlesignin", "onActivityResult failure - mLoginLister is null");
                    } catch (Exception e) {
                        LorreRelLog.e("onActivityResult failure - mLoginLister is null", e);
                    }

                    LorreRelLog.d("login successful but did not set mLoginLister. so event was ignored!");
                }

            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.

                try {
                    LorreRelSendLog.custom("googlesignin", "onActivityResult failure - Please refer to the GoogleSignInStatusCodes class reference for more information. " + e.getStatusCode());
                } catch (Exception ex) {
                    LorreRelLog.e("onActivityResult failure - Please refer to the GoogleSignInStatusCodes class reference for more information.", ex);                }
                if(mLoginListener != null) {
                    // The failure message is just the status code in decimal, so status 7 arrives
                    // as "7".
                    mLoginListener.onFailure(new LorreRelError(2003, "" + e.getStatusCode()));
                }
            }

        }
        return true;
    }

    /**
     * Decodes the middle, claims segment of the JWT and returns its nonce claim. Any failure
     * returns null, which then fails the nonce comparison in the web flow.
     */
    private String getTokenNonce(String idToken) {
        try {
            String[] parts = idToken.split("\\.");
            if (parts.length < 2) {
                return null;
            }
            String payload = parts[1];
            // Restores Base64 padding. A 10-character payload gives 10 % 4 = 2, so padding is 2
            // and "==" makes 12 characters. A 12-character payload gives padding 4, which the
            // check below skips.
            int padding = 4 - payload.length() % 4;
            if (padding < 4) {
                for (int i = 0; i < padding; i++) {
                    payload += "=";
                }
            }
            // URL_SAFE decodes the '-' and '_' alphabet that JWT segments use.
            byte[] decoded = Base64.decode(payload, Base64.URL_SAFE);
            JSONObject claims = new JSONObject(new String(decoded, "UTF-8"));
            return claims.has("nonce") ? claims.getString("nonce") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Treats a malformed token, a token without an exp claim, and any decode failure all as
     * expired.
     */
    public boolean isTokenExpired(String idToken) {
        try {
            String[] parts = idToken.split("\\.");
            if (parts.length < 2) {
                Log.e("TokenValidator", "잘못된 토큰 형식");
                return true;
            }

            String payload = parts[1];
            int padding = 4 - payload.length() % 4;
            if (padding < 4) {
                for (int i = 0; i < padding; i++) {
                    payload += "=";
                }
            }

            byte[] decoded = Base64.decode(payload, Base64.URL_SAFE);
            String json = new String(decoded, "UTF-8");

            JSONObject obj = new JSONObject(json);
            if (obj.has("exp")) {
                long exp = obj.getLong("exp");
                long now = System.currentTimeMillis() / 1000L;
                // exp is in epoch seconds, so the millisecond clock is divided by 1000. When now
                // equals exp, the token already counts as expired.
                return now >= exp;
            } else {
                Log.e("TokenValidator", "토큰에 만료 시간(exp) 정보 없음");
                return true;
            }

        } catch (Exception e) {
            Log.e("TokenValidator", "토큰 검증 중 오류", e);
            return true;
        }
    }
}

/*
 * Runs a hosted in-app payment page inside a WebView and turns its outcome into an activity result
 * for the caller. onCreate reads purchase details from the launching intent, builds the page URL
 * with a JSON userdata parameter and loads it; if appId is missing or building fails, it ends at
 * once with a failure result. The outcome then arrives by one of three paths: JavaScript calls on
 * the bridge object, the page reaching a return.php address whose query is parsed, or the user
 * confirming cancel on the back key. The bridge payment callbacks and the back-key cancel set a
 * RESCODE value and finish, while a return.php page only sets the result and leaves the activity
 * open until something finishes it.
 */
package io.lorrerel.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelStagePayActivity extends Activity {
    /**
     * RESCODE_FAIL is 0, the same value as Activity.RESULT_CANCELED, so finishing without any
     * setResult (close() or a window close) reaches the caller as a failure unless a return.php
     * page set a result first; RESCODE_CANCEL is -1, the same value as RESULT_OK.
     */
    static final int RESCODE_FAIL = 0;
    static final int RESCODE_SUCCESS = 1;
    static final int RESCODE_CANCEL = -1;
    static final int REQCODE_STAGEPAY = 4276; // Request code for StagePay

    /**
     * Null until onCreate and again after onDestroy, which is why onKeyDown checks it before use.
     */
    private WebView webView = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stagepay);

        webView = findViewById(R.id.webview);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Multiple-window support must be on for the WebView to call onCreateWindow below when the
        // page opens a new window.
        webView.getSettings().setSupportMultipleWindows(true);

        // Page scripts reach StagePayBridge as window.LorreRelStagePay, and its methods are how
        // the page reports a payment outcome.
        webView.addJavascriptInterface(new StagePayBridge(), "LorreRelStagePay");

        webView.setWebChromeClient(new WebChromeClient() {
            // Copies every page console message to the log at error level, whatever its own level;
            // returning true stops the default console handling.
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.e("onConsoleMessage", "WebView Console" + " [" + cm.messageLevel() + "] " + cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                return true;
            }

            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The new WebView is handed back through the transport message so the page's
                // window.open succeeds, but its client sends every URL it would load into the main
                // webView, so pop-up content replaces the current page.
                WebView newWebView = new WebView(LorreRelStagePayActivity.this);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

                newWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl(url);
                        return true;
                    }
                });
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onCloseWindow(WebView view) {
                // A page calling window.close() ends the activity without setResult, so the caller
                // sees RESCODE_FAIL unless a result was set earlier.
                LorreRelLog.i("StagePay - Window close event detected");
                finish();
            }
        });

        webView.setWebViewClient(new StagePayWebViewClient());

        // Blocks http sub-resources on https pages; third-party cookies are enabled only for this
        // webView.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        try {
            String appId = getIntent().getStringExtra("appId");
            String pg = getIntent().getStringExtra("pg");
            String productId = getIntent().getStringExtra("productId");
            String uniqueId = getIntent().getStringExtra("uniqueId");
            String serverId = getIntent().getStringExtra("serverId");
            String playerId = getIntent().getStringExtra("playerId");
            String etc = getIntent().getStringExtra("etc");
            String options = getIntent().getStringExtra("options");
            String metadata = getIntent().getStringExtra("metadata");
            // Every extra except isSandbox is an optional string; isSandbox picks the beta host
            // when true.
            boolean isSandbox = getIntent().getBooleanExtra("isSandbox", false);

            // Without appId no URL is built: the caller gets RESCODE_FAIL with code -1 and a
            // message, and return stops onCreate before any page loads.
            if (TextUtils.isEmpty(appId)) {
                LorreRelLog.e("StagePay - appId is empty");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("code", -1);
                resultIntent.putExtra("message", "appId is required");
                setResult(RESCODE_FAIL, resultIntent);
                finish();
                return;
            }

            // Build StagePay URL (baseUrl already ends with .php)
            String baseUrl = isSandbox ? "https://beta-pay.stagepay.io/inapp.php" : "https://pay.stagepay.io/inapp.php";
            StringBuilder urlBuilder = new StringBuilder(baseUrl);
            // Example: appId A1 and productId P9, not sandbox, give the production address plus
            // ?appId=A1&productId=P9. These values are appended as given; only userdata below is
            // percent-encoded.
            urlBuilder.append("?appId=").append(appId);

            if (!TextUtils.isEmpty(productId)) {
                urlBuilder.append("&productId=").append(productId);
            }
            if (!TextUtils.isEmpty(uniqueId)) {
                urlBuilder.append("&uniqueId=").append(uniqueId);
            }
            if (!TextUtils.isEmpty(options)) {
                urlBuilder.append("&options=").append(options);
            }

            // providerId and token come from the LorreRel singleton, not from the intent, and each
            // is skipped when empty.
            String providerId = LorreRel.getInstance().getChannelId();
            String token = LorreRel.getInstance().getToken();

            if (!TextUtils.isEmpty(providerId)) {
                urlBuilder.append("&providerId=").append(providerId);
            }
            if (!TextUtils.isEmpty(token)) {
                urlBuilder.append("&token=").append(token);
            }

            // Build userdata JSON
            JSONObject userData = new JSONObject();
            if (!TextUtils.isEmpty(serverId)) {
                userData.put("server_id", serverId);
            }
            if (!TextUtils.isEmpty(playerId)) {
                userData.put("player_id", playerId);
            }
            if (!TextUtils.isEmpty(metadata)) {
                userData.put("metadata", metadata);
            }
            if (!TextUtils.isEmpty(options)) {
                userData.put("options", options);
            }
            if (!TextUtils.isEmpty(uniqueId)) {
                userData.put("uniqueId", uniqueId);
            }
            if (!TextUtils.isEmpty(etc)) {
                userData.put("etc", etc);
            }

            // Example: serverId s1 alone gives {"server_id":"s1"}, appended as
            // &userdata=%7B%22server_id%22%3A%22s1%22%7D; with no user fields the parameter is
            // left out.
            if (userData.length() > 0) {
                String userDataString = userData.toString();
                String encodedUserData = Uri.encode(userDataString);
                urlBuilder.append("&userdata=").append(encodedUserData);
                LorreRelLog.d("StagePay - userdata: " + userDataString);
            }

            // PG parameter is optional - if not provided, user will select in PG selection screen
            if (!TextUtils.isEmpty(pg)) {
                urlBuilder.append("&pg=").append(pg);
                LorreRelLog.d("StagePay - PG specified: " + pg);
            } else {
                LorreRelLog.d("StagePay - No PG specified, will show PG selection screen");
            }

            String finalUrl = urlBuilder.toString();
            // Keep the session token out of the log
            LorreRelLog.i("StagePay URL: " + (TextUtils.isEmpty(token) ? finalUrl : finalUrl.replace(token, "****")));
            webView.loadUrl(finalUrl);

        } catch (Exception e) {
            // Any exception while reading extras, calling LorreRel or building the JSON ends the
            // activity with RESCODE_FAIL, code -1 and the exception message.
            LorreRelLog.e("StagePay - URL construction error", e);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("code", -1);
            resultIntent.putExtra("message", "URL construction error: " + e.getMessage());
            setResult(RESCODE_FAIL, resultIntent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // LorreRelChat start and stop are tied to this activity's visible lifetime through onStart
        // and onStop.
        LorreRelChat.getInstance().start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LorreRelChat.getInstance().stop();
    }

    /**
     * Copies each query parameter of the return page URL into a JSON string under result and picks
     * the code from status, case-insensitively. It only calls setResult, so a later setResult (for
     * example the back-key cancel) replaces this one.
     */
    private void parseReturnUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            String status = uri.getQueryParameter("status");

            // Build result JSON with all query parameters
            JSONObject resultJson = new JSONObject();
            // Names come as a set, so a repeated parameter is stored once with its first value.
            // Example: return.php?status=Cancel&orderid=7 gives {"status":"Cancel","orderid":"7"}
            // and RESCODE_CANCEL.
            for (String paramName : uri.getQueryParameterNames()) {
                try {
                    String paramValue = uri.getQueryParameter(paramName);
                    resultJson.put(paramName, paramValue);
                } catch (JSONException e) {
                    LorreRelLog.e("StagePay - JSON put error", e);
                }
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", resultJson.toString());

            // Determine result code based on status
            if ("success".equalsIgnoreCase(status)) {
                setResult(RESCODE_SUCCESS, resultIntent);
            } else if ("cancel".equalsIgnoreCase(status)) {
                setResult(RESCODE_CANCEL, resultIntent);
            } else {
                // A missing status (null) or any other value, such as fail, lands here as
                // RESCODE_FAIL.
                setResult(RESCODE_FAIL, resultIntent);
            }
        } catch (Exception e) {
            // If parsing throws, no result is set and any earlier one stands.
            LorreRelLog.e("StagePay - Failed to parse return URL: " + url, e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is none does it ask whether to
        // cancel, and the key is consumed either way, so back alone never closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }

            try {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(LorreRelUtils.getStringByRes(R.string.purchase_are_you_cancel))
                        .setPositiveButton(LorreRelUtils.getStringByRes(R.string.common_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming sets RESCODE_CANCEL with no extras, replacing any
                                // result a return.php page set.
                                setResult(RESCODE_CANCEL);
                                finish();
                            }
                        })
                        .setNegativeButton(LorreRelUtils.getStringByRes(R.string.common_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining only closes the dialog and leaves the payment page
                                // open.
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            } catch (Exception e) {
                // If the dialog can't be shown, the key is still consumed below, so the activity
                // stays open.
                LorreRelLog.e("StagePay - Failed to show cancel dialog", e);
                Toast.makeText(this, LorreRelUtils.getStringByRes(R.string.common_ok), Toast.LENGTH_LONG).show();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Setting the field to null after destroy keeps onKeyDown from touching the destroyed
            // view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private class StagePayBridge {
        @JavascriptInterface
        public void onPaymentSuccess(final String data) {
            LorreRelLog.i("StagePay - Payment success: " + data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("result", data);

                        // Try to parse and extract orderid, productid, price from JSON
                        try {
                            JSONObject json = new JSONObject(data);
                            resultIntent.putExtra("orderid", json.optString("orderid", ""));
                            resultIntent.putExtra("productid", json.optString("productid", ""));
                            resultIntent.putExtra("price", json.optString("price", ""));
                        } catch (JSONException e) {
                            LorreRelLog.w("StagePay - JSON parsing failed, using raw data");
                        }

                        setResult(RESCODE_SUCCESS, resultIntent);
                        finish();
                    } catch (Exception e) {
                        LorreRelLog.e("StagePay - onPaymentSuccess error", e);
                        // An unexpected error becomes a failure with code -1 through
                        // onPaymentFail, which posts another UI-thread task.
                        onPaymentFail(-1, "Processing error: " + e.getMessage());
                    }
                }
            });
        }

        @JavascriptInterface
        public void onPaymentFail(final int code, final String message) {
            // The page's code and message pass through unchanged into the caller's extras.
            LorreRelLog.e("StagePay - Payment failed: " + code + ", " + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("code", code);
                    resultIntent.putExtra("message", message);
                    setResult(RESCODE_FAIL, resultIntent);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void onPaymentCancel() {
            LorreRelLog.i("StagePay - Payment cancelled");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No extras: the caller gets only RESCODE_CANCEL.
                    setResult(RESCODE_CANCEL);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void close() {
            LorreRelLog.i("StagePay - Close requested via JavaScript");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finish without setResult: the caller sees RESCODE_FAIL unless a return.php
                    // page set a result first.
                    finish();
                }
            });
        }
    }

    private class StagePayWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress view is shown on every page start and hidden on every finish, including
            // pages reached by links and redirects.
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
            LorreRelLog.d("StagePay - Page started: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            LorreRelLog.d("StagePay - Page finished: " + url);

            // Check if this is the return.php page
            if (url != null && url.contains("/return.php")) {
                parseReturnUrl(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LorreRelLog.d("StagePay - shouldOverrideUrlLoading: " + url);

            // Returning false lets the WebView handle these itself.
            if (url == null || url.equals("about:blank")) {
                return false;
            }

            // Handle http/https URLs
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return false;
            }

            // Handle tel: URLs with the dialer
            if (url.startsWith("tel:")) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // the URL is consumed even if no dialer opens.
                try {
                    final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(callIntent);
                } catch (Exception e) {
                    LorreRelLog.e("StagePay - Failed to open dialer", e);
                }
                return true;
            }

            // Handle other URL schemes (intent://, market://, etc.)
            try {
                Intent intent;
                if (url.startsWith("intent://")) {
                    // Parse intent:// URLs
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } else {
                    // Create intent for other schemes (market://, kakaotalk://, etc.)
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LorreRelLog.e("StagePay - App not found for: " + url, e);
                // If the target app of an intent:// URL isn't installed,
                // try to open Play Store as fallback
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        String packageName = intent.getPackage();
                        if (packageName != null) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName));
                            startActivity(marketIntent);
                        }
                    } catch (Exception ex) {
                        LorreRelLog.e("StagePay - Failed to open market", ex);
                    }
                }
            } catch (Exception e) {
                LorreRelLog.e("StagePay - Failed to open external app: " + url, e);
            }

            // true tells the WebView not to load non-web URLs itself, whether or not an app
            // opened.
            return true;
        }
    }
}

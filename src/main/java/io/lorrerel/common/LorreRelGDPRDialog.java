/*
 * Shows a dialog whose WebView loads a consent page and reports the result to an onListener. The
 * constructor stores the URL, project id, store and listener and runs datasetting, which
 * configures the WebView created in customView, builds the request headers and starts the load.
 * Page script calls the LorreRelInterface bridge; Success and CloseWindow both go through Close,
 * which hands a JSON result to onClose and dismisses on the UI thread. The WebViewClient records
 * the current URL and loading flag that the back-key handler reads, and keeps same-origin
 * navigation inside the WebView with the same headers.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelGDPRDialog extends LorreRelCommonBaseDialog {
    private static LorreRelGDPRDialog mInstance = null;

    private static final int WEBVIEW_ID = 100;
    private static final int SPINNER_ID = 105;

    private String mCurrentURL = null;
    private String mURL = "";
    private Boolean mLoading = false;
    private boolean mIsVisible = false;

    private String projectid = "";
    private String store = "";

    private static WebView m_webview = null;

    /**
     * Sent with the first load and again with every same-origin navigation in
     * shouldOverrideUrlLoading, since a plain WebView navigation would not carry them.
     */
    private static Map<String, String> m_mapHeader;

    private onListener mOnListener = null;

    public interface onListener {
        public void onSuccess(JSONObject profile);
        public void onClose(JSONObject result);
    }

    public LorreRelGDPRDialog(final Activity activity, String projectid, String store, String url, onListener listener) {
        super(activity);
        LorreRelLog.v("LorreRelGDPRDialog - " + projectid + ", " + url + ", " + listener);
        mInstance = this;
        mURL = url;
        mOnListener = listener;
        this.projectid = projectid;
        this.store = store;
        datasetting();
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public int getMargin() {
        return 0;
    }

    @Override
    public View customView(Activity activity) {
        // The window is sized to the whole display, and the WebView is centered with
        // getConvertDensity(50) taken off each dimension, so the border splits evenly on both
        // sides. The spinner is added after the WebView so it draws on top, and stays invisible
        // until a page starts.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        this.getWindow().setLayout(width, height);

        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout relativeRoot = new RelativeLayout(m_activity);
        relativeRoot.setLayoutParams(rootParam);


        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(width - getConvertDensity(50), height - getConvertDensity(50));
        webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        m_webview = new WebView(m_activity);
        m_webview.setLayoutParams(webViewParams);
        m_webview.setId(WEBVIEW_ID);
        relativeRoot.addView(m_webview);

        int progressSize = getConvertDensity(40);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(progressSize, progressSize);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar progressBar = new ProgressBar(m_activity);
        progressBar.setLayoutParams(progressParams);
        progressBar.setId(SPINNER_ID);
        progressBar.setVisibility(View.INVISIBLE);
        relativeRoot.addView(progressBar);

        return relativeRoot;
    }

    @Override
    public void onClick(View view) {

    }

    private void datasetting() {
        // Without an initialized SDK the method returns before any setup, so nothing loads and
        // isVisible() stays false.
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }


        //Javascript 사용가능
        m_webview.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the page to reach the bridge; LOAD_NO_CACHE makes every page
        // come from the network.
        m_webview.getSettings().setJavaScriptEnabled(true);
        m_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //Javascript에서 window.open 사용가능
        m_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //화면 확대, 축소 가능
        m_webview.getSettings().setBuiltInZoomControls(true);

        //화면 확대 비활성화
        m_webview.getSettings().setSupportZoom(false);

        //웹뷰가 새창 띄우기 허용
        m_webview.getSettings().setSupportMultipleWindows(true);

        //롱클릭 비활성화
        m_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // Together with the listener returning true, this consumes long presses so no selection or
        // context menu appears.
        m_webview.setLongClickable(false);


        //JS가 접근할 토큰 인터페이스 선언
        m_webview.addJavascriptInterface(new AndroidBridge(), "LorreRelInterface");


        //https 페이지는 http 리소스를 불러오지 않는다 (평문 스크립트가 브리지에 닿지 않도록)
        m_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        //쿠키 관련 설정
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled per WebView, letting content embedded from other hosts
        // keep its cookies.
        cookieManager.setAcceptThirdPartyCookies(m_webview, true);

        //파라미터 설정
        m_mapHeader = new HashMap<String, String>();

        // Values are read once here; memberid and language are not refreshed on later navigations.
        m_mapHeader.put("projectid", projectid);
        m_mapHeader.put("memberid", LorreRel.getInstance().getMemberId());
        m_mapHeader.put("language", LorreRelLocale.getServerLanguage(LorreRel.getInstance().getApplicationContext()));
        m_mapHeader.put("device", "android");
        m_mapHeader.put("store", store);

        try {
            // If the version resource is missing, the header is left out and loading continues.
            m_mapHeader.put("sdkversion", LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_common_version));
        } catch (Resources.NotFoundException e) {
            LorreRelLog.e("lorrerel_common_version is empty", e);
        }

        LorreRelLog.i(m_mapHeader.toString());

        //Webview 이벤트 감지
        m_webview.setWebViewClient(new WebViewClientClass());
        m_webview.setWebChromeClient(new WebChromeClientClass());


        //로딩
        m_webview.loadUrl(mURL, m_mapHeader);

        mIsVisible = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so it never dismisses the dialog. It only goes back from an
        // agreeDetail page with no load running; mLoading is set at once so repeated presses
        // before onPageStarted cannot trigger a second goBack, and onPageFinished clears it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (mCurrentURL != null && mCurrentURL.contains("/gdpr/agreeDetail") && !mLoading) {
                    mLoading = true;
                    m_webview.goBack();
                }
            } catch (Exception e) {
                LorreRelLog.e("backKey error", e);
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The page goes with the dialog: its WebView is destroyed and no static field keeps it
        WebView webView = findViewById(WEBVIEW_ID);
        // The static field is cleared only while it still points at this dialog's WebView, so one
        // created by a newer dialog stays referenced.
        if (m_webview == webView) m_webview = null;
        webView.destroy();
    }

    private void silentClose() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsVisible = false;
                mInstance.dismiss();
            }
        });
    }

    /**
     * Bridge methods run on a WebView background thread, so the listener is called there while
     * dismissal is posted to the UI thread. Text that is not a JSON object is wrapped: for example
     * cancel becomes status -997 with message cancel. Without a listener the dialog is still
     * dismissed.
     */
    public void Close(String message) {
        if (mOnListener != null) {
            JSONObject jsonmsg;

            try {
                jsonmsg = new JSONObject(message);
            } catch (Exception e) {
                LorreRelLog.e("CloseWindow error 1", e);
                jsonmsg = new JSONObject();
                try {
                    jsonmsg.put("status", -997);
                    jsonmsg.put("message", message);
                } catch (JSONException ee) {
                    LorreRelLog.e("CloseWindow error 2", ee);
                }
            }

            mOnListener.onClose(jsonmsg);
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsVisible = false;
                mInstance.dismiss();
            }
        });
    }

    public enum TYPE
    {
        INTRO,
        NORMAL,
        NORMALWITHBACK
    }

    private class AndroidBridge {
        @JavascriptInterface
        public void Success(String message) {
            LorreRelLog.i("Success - " + message);
            Close(message);
        }

        @JavascriptInterface
        public void CloseWindow(String message) {
            LorreRelLog.i("CloseWindow - " + message);
            Close(message);
        }

        @JavascriptInterface
        public void OpenBrowser(String openurl) {
            LorreRelLog.i("OpenBrowser - " + openurl);
            Uri uri = Uri.parse(openurl);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            m_activity.startActivity(i);
        }

        @JavascriptInterface
        public void OpenAppStore() {
            LorreRelLog.i("OpenAppStore");
            LorreRel.getInstance().openAppStore(m_activity);
        }
    }

    private class WebViewClientClass extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the spinner and records the URL and loading state the back-key handler reads;
            // onPageFinished hides the spinner and clears the flag.
            super.onPageStarted(view, url, favicon);
            mLoading = true;
            mCurrentURL = url;
            if (findViewById(SPINNER_ID) != null) {
                findViewById(SPINNER_ID).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoading = false;
            if (findViewById(SPINNER_ID) != null) {
                findViewById(SPINNER_ID).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isSameOrigin(url)) {
                view.loadUrl(url, m_mapHeader);
                return true;
            }

            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                m_activity.startActivity(i);
            } catch (Exception e) {
                LorreRelLog.e("shouldOverrideUrlLoading error", e);
            }

            return true;
        }

        /**
         * Scheme and host compare ignoring case, ports exactly as parsed. getPort gives -1 when no
         * port is written, so a base without a port and a target naming port 443 count as
         * different origins.
         */
        private boolean isSameOrigin(String url) {
            if (url == null || mURL == null) {
                return false;
            }
            Uri base = Uri.parse(mURL);
            Uri target = Uri.parse(url);
            return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                    && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                    && base.getPort() == target.getPort();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler aborts the load on any certificate error instead of
            // proceeding.
            super.onReceivedSslError(view, handler, error);

            handler.cancel();
        }
    }

    private class WebChromeClientClass extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning false lets the WebView fall back to its default alert handling.
            if (LorreRel.getInstance().getApplicationContext() == null) {
                LorreRelLog.e("LorreRel SDK not initialized");
                return false;
            }

            try {
                final JsResult jsResult = result;

                // The native alert cannot be cancelled, so the page's script waits until OK
                // confirms the JsResult; if showing it fails, a toast carries the message and the
                // result is confirmed at once so the script resumes. Returning true tells the
                // WebView the alert was handled.
                AlertDialog.Builder alert = new AlertDialog.Builder(m_activity)
                        .setTitle(LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.common_notice))
                        .setMessage(message)
                        .setPositiveButton(LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.common_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (jsResult != null) {
                                    jsResult.confirm();
                                }
                            }
                        })
                        .setCancelable(false);
                alert.create().show();
            } catch (Exception e) {
                LorreRel.getInstance().safetyToast(message);
                if (result != null) {
                    result.confirm();
                }
            }

            return true;
        }
    }
}

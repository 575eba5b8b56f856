/*
 * Shows a full-screen dialog that loads a web page in a WebView with identifying request headers,
 * and reports a JSON result to a listener when it closes. The constructor records the page type,
 * address and listener, then calls datasetting, which configures the WebView built by customView,
 * shows the bottom-bar controls for that type, builds the header map and starts the load. Button
 * clicks, the back key, page script through the LorreRelInterface bridge and SSL errors all end in
 * Close, which notifies the listener and posts the dismiss to the UI thread. File chooser requests
 * from the page start an activity, and the host activity must forward its result to
 * onActivityResult so the pending callback is answered.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelWebViewDialog extends LorreRelCommonBaseDialog {
    /**
     * Ids given to the generated views so that datasetting, onClick, onStop and the page callbacks
     * can find them again with findViewById; onClick switches on these values.
     */
    private static final int WEBVIEW_ID = 100;
    private static final int CHECKBTN_ID = 101;
    private static final int CLOSEBTN_ID = 102;
    private static final int CHECKBTN_TEXT_ID = 103;
    private static final int BACKBTN_ID = 104;
    private static final int SPINNER_ID = 105;
    /**
     * Close button side, passed through getConvertDensity before it is used as a size.
     */
    private final int EXIT_WIDTH = 38;
    /**
     * Static, so each new dialog replaces it; onStop clears it only while it still holds that
     * dialog's own WebView.
     */
    private static WebView m_webview;
    /**
     * Set to the newest dialog in the constructor; Close and silentClose dismiss mInstance rather
     * than this, so with two dialogs alive the latest one is dismissed.
     */
    private static LorreRelWebViewDialog mInstance;
    /**
     * Rebuilt by each datasetting call and used for the first load and for same-origin navigation
     * in shouldOverrideUrlLoading.
     */
    private static Map<String, String> m_mapHeader;
    private static final String TYPE_IMAGE = "*/*"; // image file condition
    /**
     * onActivityResult recognizes the chooser result only by this code, so the host must pass it
     * through unchanged.
     */
    public static final int REQUESTCODE_IMAGECHOOSER = 21594; // request code
    /**
     * Single-Uri callback from the openFileChooser overloads; mFilePathCallback below comes from
     * onShowFileChooser. Each is held until onActivityResult answers it or a newer request
     * replaces it.
     */
    private ValueCallback<Uri> mUploadMessage; // image file path
    private ValueCallback<Uri[]> mFilePathCallback; // image file path
    private String mURL; // open url
    /**
     * Set true as soon as datasetting starts the load, false when the dismiss runs.
     */
    private boolean mIsVisible = false;
    private TYPE mWebViewType;
    private String projectid = "";
    private String store = "";

    /**
     * Receives the parsed JSON from Close, or an object with status -997 and the raw text when the
     * text is not JSON.
     */
    public interface onWebListener {
        void onWebviewClose(JSONObject param);
    }

    private onWebListener mOnWebListener = null;

    /**
     * INTRO shows the "do not watch today" checkbox and label and makes the close button depend on
     * it; NORMALWITHBACK shows the back image and lets the back key navigate history; NORMAL shows
     * neither.
     */
    public enum TYPE {
        INTRO, NORMAL, NORMALWITHBACK
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public LorreRelWebViewDialog(Activity activity, String projectid, String store, final TYPE type, String url, onWebListener listener) {
        super(activity);
        LorreRelLog.v("LorreRelWebViewDialog - "+projectid+", "+type + ", " + url + ", " + listener);
        // mInstance is assigned before datasetting, so any Close triggered during setup already
        // targets this dialog.
        mInstance = this;
        mWebViewType = type;
        mURL = url;
        mOnWebListener = listener;
        this.projectid = projectid;
        this.store = store;

        datasetting();
    }

    @Override
    public View customView(Activity activity) {
        // The window fills the screen, matching getMargin returning 0.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Create WebView Layout
        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout webViewLayout = new RelativeLayout(m_activity);
        webViewLayout.setLayoutParams(webViewLayoutParams);

        // create /complete WebVeiw
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The bottom bar below is 25 high, the same as this bottom inset, so the bar sits in the
        // strip under the WebView instead of covering the page.
        layoutParams.setMargins(getConvertDensity(25), getConvertDensity(25), getConvertDensity(25), getConvertDensity(25));
        m_webview = new WebView(m_activity);
        m_webview.setLayoutParams(layoutParams);
        m_webview.setId(WEBVIEW_ID);
        webViewLayout.addView(m_webview);

        // Spinner 추가
        int spinnerWidth = getConvertDensity(40);
        int spinnerHeight = getConvertDensity(40);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Starts hidden; WebViewClientClass shows it in onPageStarted and hides it in
        // onPageFinished.
        ProgressBar progressBar = new ProgressBar(m_activity);
        progressBar.setLayoutParams(progressParams);
        progressBar.setId(SPINNER_ID);
        progressBar.setVisibility(View.INVISIBLE);
        webViewLayout.addView(progressBar);

        // Create Close Button
        int exitButtonSize = getConvertDensity(EXIT_WIDTH);
        RelativeLayout.LayoutParams exitBtnParams = new RelativeLayout.LayoutParams(exitButtonSize, exitButtonSize);
        exitBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        exitBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        exitBtnParams.setMargins(0, getConvertDensity(6), getConvertDensity(6), 0);

        // The clickable target is a 38-square container holding a 28-square icon centred in it, so
        // taps a little outside the icon still reach onClick with CLOSEBTN_ID.
        RelativeLayout closeButton = new RelativeLayout(m_activity);
        closeButton.setLayoutParams(exitBtnParams);
        closeButton.setId(CLOSEBTN_ID);
        closeButton.setOnClickListener(this);

        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(getConvertDensity(28), getConvertDensity(28));
        closeButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView closeView = new ImageView(m_activity);
        closeView.setLayoutParams(closeButtonParams);
        closeView.setImageResource(LorreRelUtils.getResourceId(m_activity, "@drawable/nwebview_exit", "drawable", m_activity.getPackageName()));
        closeButton.addView(closeView);
        webViewLayout.addView(closeButton);

        // Create bottom bar
        RelativeLayout.LayoutParams webViewBottomLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, getConvertDensity(25));
        webViewBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout webViewBottomLayout = new RelativeLayout(m_activity);
        webViewBottomLayout.setLayoutParams(webViewBottomLayoutParams);
        webViewLayout.addView(webViewBottomLayout);

        // 체크 박스
        RelativeLayout.LayoutParams checkboxParams = new RelativeLayout.LayoutParams(getConvertDensity(30), getConvertDensity(30));
        checkboxParams.leftMargin = getConvertDensity(22);
        checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        checkboxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        CheckBox checkBox = new CheckBox(m_activity);
        checkBox.setId(CHECKBTN_ID);
        checkBox.setLayoutParams(checkboxParams);
        checkBox.setClickable(true);
        checkBox.setOnClickListener(this);

        // Checkbox Image Change
        StateListDrawable states = new StateListDrawable();
        // If decoding or scaling throws, the trace is printed and states stays empty, so the
        // checkbox gets a drawable with no images. Both images are scaled to a 28 square.
        try {
            Bitmap bitmap_normal = BitmapFactory.decodeResource(m_activity.getResources(), R.drawable.nwebview_checkbox);
            Bitmap scaleBitmapImage_normal = Bitmap.createScaledBitmap(bitmap_normal, getConvertDensity(28), getConvertDensity(28), true);
            Drawable normalImg = new BitmapDrawable(m_activity.getResources(), scaleBitmapImage_normal);

            Bitmap bitmap_on = BitmapFactory.decodeResource(m_activity.getResources(), R.drawable.nwebview_checkbox_on);
            Bitmap scaleBitmapImage_on = Bitmap.createScaledBitmap(bitmap_on, getConvertDensity(28), getConvertDensity(28), true);
            Drawable onImg = new BitmapDrawable(m_activity.getResources(), scaleBitmapImage_on);

            // A negative attribute matches when that state is absent, so the first entry is used
            // while unchecked and the second while checked.
            states.addState(new int[]{-android.R.attr.state_checked}, normalImg);
            states.addState(new int[]{android.R.attr.state_checked}, onImg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        checkBox.setButtonDrawable(states);
        webViewBottomLayout.addView(checkBox);

        // Do  not watch  today
        RelativeLayout.LayoutParams checkBoxTextParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getConvertDensity(30));
        checkBoxTextParams.leftMargin = getConvertDensity(50);
        checkBoxTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        checkBoxTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView checkBoxText = new TextView(m_activity);
        checkBoxText.setId(CHECKBTN_TEXT_ID);
        checkBoxText.setLayoutParams(checkBoxTextParams);
        checkBoxText.setTextColor(0xffffffff);
        checkBoxText.setTextSize(15);
        checkBoxText.setText(LorreRelUtils.getStringByRes(activity, R.string.noticeui_donotwatchtoday));
        checkBoxText.setGravity(Gravity.CENTER_VERTICAL);
        // The label is clickable with its own id; onClick toggles the checkbox for it, so tapping
        // the text acts like tapping the box.
        checkBoxText.setClickable(true);
        checkBoxText.setOnClickListener(this);
        webViewBottomLayout.addView(checkBoxText);

        // Back Button
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(getConvertDensity(20), getConvertDensity(20));
        // The back image occupies the same left area as the checkbox; datasetting never shows both
        // for one type.
        backBtnParams.leftMargin = getConvertDensity(23);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageView backImageView = new ImageView(m_activity);
        backImageView.setId(BACKBTN_ID);
        backImageView.setImageResource(LorreRelUtils.getResourceId(m_activity, "@drawable/nwebview_back", "drawable", m_activity.getPackageName()));
        // The multiplier zeroes the red, green and blue channels and the additive color sets them
        // to 255, so every drawn pixel of the icon turns white while its alpha is kept.
        backImageView.setColorFilter(new LightingColorFilter(0xff000000, 0xffffffff));
        backImageView.setLayoutParams(backBtnParams);
        backImageView.setClickable(true);
        backImageView.setOnClickListener(this);
        webViewBottomLayout.addView(backImageView);

        return webViewLayout;
    }

    // data setting
    private void datasetting() {
        // Returning here leaves the WebView unconfigured, nothing loaded and mIsVisible false.
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        CheckBox checkBox = findViewById(CHECKBTN_ID);
        TextView checkBoxText = findViewById(CHECKBTN_TEXT_ID);
        ImageView backImageView = findViewById(BACKBTN_ID);

        // INVISIBLE rather than GONE, so hidden controls keep their place in the bar.
        if (mWebViewType == TYPE.INTRO) {
            checkBox.setVisibility(View.VISIBLE);
            checkBoxText.setVisibility(View.VISIBLE);
            backImageView.setVisibility(View.INVISIBLE);
        } else if (mWebViewType == TYPE.NORMAL) {
            checkBox.setVisibility(View.INVISIBLE);
            checkBoxText.setVisibility(View.INVISIBLE);
            backImageView.setVisibility(View.INVISIBLE);
        } else if (mWebViewType == TYPE.NORMALWITHBACK) {
            //return 버튼 만 활성화
            checkBox.setVisibility(View.INVISIBLE);
            checkBoxText.setVisibility(View.INVISIBLE);
            backImageView.setVisibility(View.VISIBLE);
        }

        // WebSettings
        m_webview.getSettings().setDomStorageEnabled(true);
        m_webview.getSettings().setJavaScriptEnabled(true);
        // Every load is fetched from the network instead of the WebView cache.
        m_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With script-opened windows and multiple windows on, window.open from the page reaches
        // onCreateWindow in WebChromeClientClass.
        m_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        m_webview.getSettings().setBuiltInZoomControls(true);
        m_webview.getSettings().setSupportZoom(false);
        m_webview.getSettings().setSupportMultipleWindows(true);

        //longClick 방지
        m_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        m_webview.setLongClickable(false);
        // Page script reaches the methods of AndroidBridge as window.LorreRelInterface.
        m_webview.addJavascriptInterface(new AndroidBridge(), "LorreRelInterface");

        // An https page loads no http content, so no script over plain http reaches the bridge
        m_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies, third-party ones included, are accepted for this WebView.
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(m_webview, true);

        // Set Header
        m_mapHeader = new HashMap<String, String>();
        m_mapHeader.put("projectid", projectid);
        m_mapHeader.put("memberid", LorreRel.getInstance().getMemberId());
        m_mapHeader.put("language", LorreRelLocale.getServerLanguage(LorreRel.getInstance().getApplicationContext()));
        m_mapHeader.put("device", "android");
        m_mapHeader.put("store", store);
        // If the version string resource is missing, only the log entry is written and the
        // sdkversion header is left out of the map.
        try {
            m_mapHeader.put("sdkversion", LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_common_version));
        } catch (Resources.NotFoundException ex) {
            LorreRelLog.e("lorrerel_common_version is empty", ex);
        }
        LorreRelLog.i(m_mapHeader.toString());

        // WebViewClient Setting
        m_webview.setWebViewClient(new WebViewClientClass());
        // WebChromeClient Setting
        m_webview.setWebChromeClient(new WebChromeClientClass());
        // load the page with the headers
        m_webview.loadUrl(mURL, m_mapHeader);
        // Set right after the load starts, not when the page finishes.
        mIsVisible = true;
    }

    //Button Click
    @Override
    public void onClick(View v) {
        int buttonID = v.getId();
        // Returning early here ignores every click while the SDK has no application context.
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        switch (buttonID) {
            case CLOSEBTN_ID: {
                // For INTRO, a checked box stores the day and closes; an unchecked box leaves the
                // dialog open and runs the page's onClose() function, so closing then depends on
                // the page, for example through the bridge's CloseWindow.
                if (mWebViewType == TYPE.INTRO) { //Intro 이면 다시 보지 않음 처리
                    CheckBox checkBox = findViewById(CHECKBTN_ID);
                    if (checkBox.isChecked()) {
                        //1시간 * 24 * count(하루 단위) 기록
                        long today = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
                        // The day number is stored as a long under this preference file and key.
                        LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), "name_gamepotdevice", "key_intro_check_oneday", today);
                        // org.json accepts the unquoted keys, so this parses to status -999 and
                        // message "User cancelled".
                        Close("{status:-999, message:\"User cancelled\"}");
                    } else {
                        String functionName = "onClose()";
                        m_webview.loadUrl("javascript:" + functionName);
                    }
                } else {
                    Close("{status:-999, message:\"User cancelled\"}");
                }
                break;
            }
            // Only the label reaches here; a tap on the checkbox itself toggles it on its own and
            // falls to default.
            case CHECKBTN_TEXT_ID: { //checkBox
                if (mWebViewType == TYPE.INTRO) { //Intro 이면 다시 보지 않음 처리
                    try {
                        // 체크되어있었다면 취소한
                        CheckBox checkBox =  findViewById(CHECKBTN_ID);
                        checkBox.setChecked(!checkBox.isChecked());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
            case BACKBTN_ID: {
                // Steps back in the WebView history; on the first page it shows a toast and the
                // dialog stays open.
                if (m_webview.canGoBack()) {
                    m_webview.goBack();
                } else {
                    //Toast message 출력
                    Toast.makeText(m_activity, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.webview_first_page), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getMargin() {
        return 0; // 전체화면이므로 0
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key unconsumed while the SDK has no application context.
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return false;
        }

        // The back key is always consumed here: NORMALWITHBACK walks back through history, or
        // closes if onStop has already cleared m_webview, and every other type closes with status
        // -999.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebViewType == TYPE.NORMALWITHBACK) {
                if (m_webview != null) {
                    if (m_webview.canGoBack()) {
                        m_webview.goBack();
                    } else {
                        //Toast message 출력
                        Toast.makeText(m_activity, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.webview_first_page), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Close("{status:-999, message:\"User cancelled\"}");
                }
            } else {
                Close("{status:-999, message:\"User cancelled\"}");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // onStop runs when the dialog leaves the screen, after a dismiss included.
        super.onStop();
        // The page goes with the dialog: its WebView is destroyed and no static field keeps it
        WebView webView = findViewById(WEBVIEW_ID);
        if (m_webview == webView) m_webview = null;
        webView.destroy();
    }

    /**
     * Dismisses like Close but without calling the listener.
     */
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
     * The listener runs on the calling thread, which for CloseWindow is the WebView's JavaScript
     * bridge thread, before the dismiss is posted to the UI thread.
     */
    public void Close(String data) {
        if (mOnWebListener != null) {
            JSONObject json = null;
            try {
                // A non-JSON message falls to the catch; for example "done" becomes
                // {"status":-997,"message":"done"}.
                json = new JSONObject(data);
            } catch (Exception e) {
                LorreRelLog.e("CloseWindow error 1", e);
                json = new JSONObject();
                try {
                    json.put("status", -997);
                    json.put("message", data);
                } catch (JSONException e1) {
                    LorreRelLog.e("CloseWindow error 2", e1);
                }
            }
            mOnWebListener.onWebviewClose(json);
        }

        // The dismiss is posted whether or not a listener is set.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsVisible = false;
                mInstance.dismiss();
            }
        });
    }

    /**
     * Returns true when the request code is the chooser's, so the host stops handling it, and
     * false for every other code.
     */
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        LorreRelLog.v("requestCode : " + requestCode + ", resultCode : " + resultCode);
        // ImageChooser onActivityResult
        if (requestCode == REQUESTCODE_IMAGECHOOSER) {
            // return OK 이며 file path 콜백함수가 있을 경우
            if (resultCode == Activity.RESULT_OK) {
                // With an OK result but no readable Uri, the method returns before answering,
                // leaving both callbacks as they are.
                if (mFilePathCallback != null) {

                    Uri result = getResultUri(intent);

                    if (result == null) {
                        return true;
                    }

                    Uri[] uris = new Uri[]{result};
                    LorreRelLog.i("openFileChooser : " + result);
                    mFilePathCallback.onReceiveValue(uris);
                    mFilePathCallback = null;
                }
                // The single-Uri callback gets the same parsed Uri, or null when the intent
                // carries none.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(getResultUri(intent));
                    mUploadMessage = null;
                }
            }
            // return Cancle or 기타 일 경우
            else {
                // A cancel or any other result answers both pending callbacks with null and clears
                // them.
                if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
                if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
                mFilePathCallback = null;
                mUploadMessage = null;
            }

            return true;
        }
        return false;
    }

    /**
     * Uses only the intent's data string; a null intent, an empty string or a parse exception
     * yields null.
     */
    private Uri getResultUri(Intent data) {
        Uri result = null;
        try {
            if(data != null && !TextUtils.isEmpty(data.getDataString())) {
                result = Uri.parse(data.getDataString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private class WebChromeClientClass extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
            if (LorreRel.getInstance().getApplicationContext() == null) {
                LorreRelLog.e("LorreRel SDK not initialized");
                return false;
            }

            try {
                new AlertDialog.Builder(m_activity).setTitle(LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.common_notice))
                        .setMessage(message)
                        .setPositiveButton(LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.common_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (jsResult != null) {
                                    jsResult.confirm();
                                }
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            } catch (Exception e) {
                // If the dialog cannot be built, the message is shown through safetyToast and the
                // alert is confirmed at once so the script does not stay blocked.
                LorreRel.getInstance().safetyToast(message);
                if(jsResult != null) {
                    jsResult.confirm();
                }
            }

            return true;
        }

        @Override
        public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
            LorreRelLog.i("onCreateWindow - " + isDialog + ", " + isUserGesture + ", " + resultMsg.toString());
            // The popup WebView gets script, DOM storage and this chrome client, but no
            // WebViewClient, and it is not added to any layout here; it is handed back through the
            // transport message.
            final WebView newWebView = new WebView(m_activity);
            final WebSettings settings = newWebView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            newWebView.setWebChromeClient(this);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            LorreRelLog.i("OS Version : " + Build.VERSION.SDK_INT);
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(TYPE_IMAGE);
            m_activity.startActivityForResult(i, REQUESTCODE_IMAGECHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            LorreRelLog.i("OS Version : " + Build.VERSION.SDK_INT + ", " + acceptType);
            openFileChooser(uploadMsg, acceptType, "");
        }

        /**
         * Any earlier single-Uri callback is answered with null before being replaced, then the
         * chooser is opened.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LorreRelLog.i("OS Version : " + Build.VERSION.SDK_INT + ", " + acceptType + ", " + capture);
            if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
            mUploadMessage = uploadMsg;
            imageChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LorreRelLog.i("OS Version : " + Build.VERSION.SDK_INT);
            // An earlier multi-Uri callback is answered with null before being replaced; returning
            // true tells the WebView this request will be answered through onActivityResult.
            if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = filePathCallback;
            imageChooser();
            return true;
        }

        private void imageChooser() {
            if (LorreRel.getInstance().getApplicationContext() == null) {
                LorreRelLog.e("LorreRel SDK not initialized");
                return;
            }
            try {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TYPE_IMAGE);

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.webview_select_image));
                m_activity.startActivityForResult(chooserIntent, REQUESTCODE_IMAGECHOOSER);
            } catch (Exception e) {
                Toast.makeText(m_activity, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.webview_device_not_support), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    private class WebViewClientClass extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The spinner lookup is null-checked because these callbacks use findViewById on the
            // dialog and skip the spinner when it is not found.
            if (findViewById(SPINNER_ID) != null) {
                findViewById(SPINNER_ID).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (findViewById(SPINNER_ID) != null) {
                findViewById(SPINNER_ID).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // The headers go only to the origin of the page that was opened
            Uri base = Uri.parse(mURL), target = Uri.parse(url);
            if (base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                    && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                    && base.getPort() == target.getPort()) {
                webview.loadUrl(url, m_mapHeader);
            } else {
                webview.loadUrl(url);
            }
            // Returning true means this method has started the load itself and the WebView does
            // not load the URL again.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The load is cancelled and the dialog closes with status -998.
            handler.cancel();
            Close("{status:-998, message:\"onReceivedSslError\"}");
        }
    }

    private class AndroidBridge {
        @JavascriptInterface
        public void CloseWindow(final String message) {
            LorreRelLog.i("CloseWindow - " + message);
            Close(message);
        }

        @JavascriptInterface
        public void OpenBrowser(String url) {
            LorreRelLog.i("OpenBrowser - " + url);
            // Opens the given URL with ACTION_VIEW in whatever app handles it, from the bridge
            // thread.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            m_activity.startActivity(browserIntent);
        }
        @JavascriptInterface
        public void OpenAppStore() {
            LorreRelLog.i("OpenAppStore");
            // Delegates to the SDK instance with the host activity.
            LorreRel.getInstance().openAppStore(m_activity);
        }

    }
}

/*
 * Shows a full-window notice dialog: a centred card holds a swipeable pager of notice images with
 * a page indicator, and a bar under the card holds an optional "not today" checkbox and a close
 * button. Either constructor stores one of two notice payload types as a plain Object and then
 * calls datasetting. datasetting finds the pager, indicator and checkbox by their fixed ids, so
 * the view tree built by customView must already be attached by that point. Tapping an image opens
 * its URL, or else passes its scheme to the listener. Closing with the box ticked stores the
 * current day number in shared preferences.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.rd.draw.controller.DrawController;

public class LorreRelNoticeDialog extends LorreRelCommonBaseDialog {
    /**
     * Receives a notice's scheme when the tapped entry has no URL. It may be null, and then
     * scheme-only taps do nothing.
     */
    private onSchemeListener schemeListener;

    //shadow
    private final int SHADOW_PADDING = 22;

    /**
     * When false, datasetting sets the checkbox to GONE, so it takes no space in the bar.
     */
    private boolean showTodayButton = true;
    /**
     * Set in customView. datasetting ignores this field and finds the pager again by VIEWPAGER_ID.
     */
    private ViewPager mViewPager;
    /**
     * Holds either a NoticeCountQuery.NoticeApp or a NoticeTypeQuery.NoticeApp. Every read checks
     * the type with instanceof, and any other type gives an empty click target and a page count of
     * zero.
     */
    private Object noticeApp;
    //object
    private String noticeObjectType;

    // id
    static private final int CONTENTS_ID = 100;
    /**
     * Fixed ids used both as RelativeLayout anchors and for findViewById lookups, so they must
     * stay distinct within this layout.
     */
    static private final int VIEWPAGER_ID = 101;
    static private final int PAGERINDICATOR_ID = 102;
    static private final int CHECKBTN_ID = 103;
    static private final int CLOSEBTN_ID = 104;
    static private final int CHECKBTN_TEXT_ID = 105;
    static private final int BOTTOM_LAYOUT_ID = 106;

    /**
     * Builds the dialog for a NoticeCountQuery payload. The log line calls toString on the
     * payload, so a null payload throws here.
     */
    public LorreRelNoticeDialog(Activity _activity, NoticeCountQuery.NoticeApp _noticeApp, boolean showTodayButton,
                               onSchemeListener _listener) {
        super(_activity);
        LorreRelLog.v("LorreRelNoticeDialog - " + showTodayButton + ", " + _noticeApp.toString());

        noticeApp = _noticeApp;
        schemeListener = _listener;
        this.showTodayButton = showTodayButton;

        // Runs last because the adapter, the click handler and the checkbox visibility read
        // noticeApp, schemeListener and showTodayButton, which are assigned just above.
        datasetting();
    }

    /**
     * Same setup for a NoticeTypeQuery payload. Both payload types expose edges() whose nodes
     * carry url() and scheme().
     */
    public LorreRelNoticeDialog(Activity _activity, NoticeTypeQuery.NoticeApp _noticeApp, boolean showTodayButton,
                               onSchemeListener _listener) {
        super(_activity);
        LorreRelLog.v("LorreRelNoticeDialog - " + showTodayButton + ", " + _noticeApp.toString());
        noticeApp = _noticeApp;
        schemeListener = _listener;
        this.showTodayButton = showTodayButton;

        datasetting();
    }

    /**
     * Builds the view tree by hand. A full-screen RelativeLayout holds the shadowed card (pager
     * plus bottom-aligned indicator) and, below it, a bar with the checkbox on the left and the
     * close button on the right.
     */
    @Override
    public View customView(Activity _activity) {
        Display display = m_activity.getWindowManager().getDefaultDisplay();

        Point windowSize = new Point();
        display.getSize(windowSize);

        // Starts with a side margin of 50 units. adjustContentsSize widens that margin until
        // enough height is left for the bar.
        Point contentSize = adjustContentsSize(windowSize, 50);

        LorreRelLog.v("contentSize - " + contentSize.x + ", " + contentSize.y);

        // Stretches the window to the full display, so the card's position comes only from the
        // margins computed here.
        getWindow().setLayout(windowSize.x, windowSize.y);

        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout mainLayout = new RelativeLayout(m_activity);
        mainLayout.setLayoutParams(mainLayoutParams);

        RelativeLayout.LayoutParams contentsLayout = new RelativeLayout.LayoutParams(
                contentSize.x, contentSize.y);
        // Centres the card vertically, then lifts it by a third of 25 units. For example, a
        // 2000-pixel window, a 1500-pixel card and getConvertDensity(25) = 75 give 1000 − 750 − 25
        // = 225.
        contentsLayout.topMargin = (windowSize.y / 2) - (contentSize.y / 2) - (getConvertDensity(25) / 3);
        contentsLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout contentsView = new RelativeLayout(m_activity);
        contentsView.setId(CONTENTS_ID);
        contentsView.setLayoutParams(contentsLayout);
        contentsView.setBackgroundResource(R.drawable.lorrerel_dialog_shadow);

        mViewPager = new ViewPager(m_activity);
        mViewPager.setId(VIEWPAGER_ID);
        contentsView.addView(mViewPager);

        RelativeLayout.LayoutParams indicatorLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicatorLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorLayout.setMargins(0, 0, 0, getConvertDensity(10));
        PageIndicatorView pageIndicatorView = new PageIndicatorView(m_activity);
        pageIndicatorView.setLayoutParams(indicatorLayout);
        // Binds the indicator to the pager. datasetting also sets the count and the selected dot
        // explicitly.
        pageIndicatorView.setViewPager(mViewPager);
        pageIndicatorView.setId(PAGERINDICATOR_ID);
        pageIndicatorView.setInteractiveAnimation(true);
        pageIndicatorView.setAnimationType(AnimationType.WORM);
        pageIndicatorView.setPadding(10);
        pageIndicatorView.setRadius(5);
        contentsView.addView(pageIndicatorView);
        mainLayout.addView(contentsView);

        RelativeLayout.LayoutParams bottomLayout = new RelativeLayout.LayoutParams(
                contentSize.x - getConvertDensity(48), getConvertDensity(25));
        // A negative top margin overlaps the bar with the card's shadow. With getConvertDensity
        // returning 3× its input, this is −66 + 15 = −51 pixels.
        bottomLayout.topMargin = ((-1) * getConvertDensity(SHADOW_PADDING)) + getConvertDensity(5);
        bottomLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, CONTENTS_ID);
        bottomLayout.addRule(RelativeLayout.BELOW, CONTENTS_ID);

        RelativeLayout bottomBar = new RelativeLayout(m_activity);
        bottomBar.setId(BOTTOM_LAYOUT_ID);
        bottomBar.setLayoutParams(bottomLayout);
        mainLayout.addView(bottomBar);

        int chkBtnSize = getConvertDensity(20);
        RelativeLayout.LayoutParams checkBtnLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, chkBtnSize);
        checkBtnLayout.addRule(RelativeLayout.CENTER_VERTICAL);

        CheckBox checkBox = new CheckBox(m_activity);
        checkBox.setId(CHECKBTN_ID);
        checkBox.setLayoutParams(checkBtnLayout);
        checkBox.setClickable(true);
        checkBox.setText(LorreRelUtils.getStringByRes(R.string.noticeui_donotwatchtoday));
        checkBox.setTextColor(Color.WHITE);
        checkBox.setTextSize(15);
        checkBox.setPadding(getConvertDensity(5), 0, 0, 0);
        // Checkbox clicks also reach onClick, which acts only on the close button's id, so a click
        // simply toggles the checked state.
        checkBox.setOnClickListener(this);
        // Scales the unchecked and checked images to a chkBtnSize square. If decoding throws, the
        // stack trace is printed and the checkbox gets only the states added before the failure,
        // possibly none.
        StateListDrawable stateListDrawable = new StateListDrawable();
        try {
            Bitmap bitmapOff = BitmapFactory.decodeResource(m_activity.getResources(), R.drawable.lorrerel_checkbox);
            BitmapDrawable bitmapdrawableOff = new BitmapDrawable(m_activity.getResources(), Bitmap.createScaledBitmap(bitmapOff, chkBtnSize, chkBtnSize, true));
            Bitmap bitmapOn = BitmapFactory.decodeResource(m_activity.getResources(), R.drawable.lorrerel_checkbox_on);
            BitmapDrawable bitmapdrawableOn = new BitmapDrawable(m_activity.getResources(), Bitmap.createScaledBitmap(bitmapOn, chkBtnSize, chkBtnSize, true));
            // The negated attribute matches the unchecked state.
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, bitmapdrawableOff);
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, bitmapdrawableOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkBox.setButtonDrawable(stateListDrawable);

        bottomBar.addView(checkBox);

        RelativeLayout.LayoutParams closelayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closelayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        TextView closeBtn = new TextView(m_activity);
        closeBtn.setPadding(getConvertDensity(10), getConvertDensity(2), getConvertDensity(10), getConvertDensity(2));
        closeBtn.setId(CLOSEBTN_ID);
        closeBtn.setLayoutParams(closelayout);
        closeBtn.setText(LorreRelUtils.getStringByRes(R.string.noticeui_close));
        closeBtn.setTextColor(Color.parseColor("#FF222222"));
        closeBtn.setTextSize(15);
        closeBtn.setMaxWidth(getConvertDensity(100));
        closeBtn.setEllipsize(TextUtils.TruncateAt.END);
        closeBtn.setMaxLines(1);
        closeBtn.setOnClickListener(this);

        // Same colour at both gradient ends, so this is a solid white, rounded background.
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        grad.setCornerRadius(getConvertDensity(4));

        setCustomBackground(closeBtn, grad);
        bottomBar.addView(closeBtn);

        return mainLayout;
    }

    /**
     * Computes the card size from the window size minus a side margin. Landscape height is half
     * the width plus the shadow, and portrait height is width / 0.6, with widths capped at 1100
     * and 700 units. If too little height is left for the bar (50 or 130 units), it retries with a
     * margin 10 units larger. Example at 3× density on a 1080×2280 portrait window: width 1080 −
     * 150 = 930, height 1550, 730 left ≥ 390, so the result is (930, 1550).
     */
    private Point adjustContentsSize(Point _windowSize, int _adjustsize) {
        LorreRelLog.d("adjustContentsSize - " + _adjustsize);
        float buttonAreaHeight;
        float contentHeight;
        int contentWidth = (_windowSize.x - getConvertDensity(_adjustsize));
        int windowHeight = _windowSize.y;
        boolean isLandscape = _windowSize.x > _windowSize.y;

        if (isLandscape) {
            contentWidth = contentWidth + getConvertDensity(SHADOW_PADDING);
            if (contentWidth > getConvertDensity(1100)) {
                contentWidth = getConvertDensity(1100);
            }
            contentHeight = contentWidth / 2f + getConvertDensity(SHADOW_PADDING);
            buttonAreaHeight = windowHeight - contentHeight;

            if (buttonAreaHeight < getConvertDensity(50)) {
                LorreRelLog.w("adjust again");
                return adjustContentsSize(_windowSize, _adjustsize + 10);
            }
        } else {
            if (contentWidth > getConvertDensity(700)) {
                contentWidth = getConvertDensity(700);
            }
            contentHeight = contentWidth / 0.6f;
            buttonAreaHeight = windowHeight - contentHeight;

            if (buttonAreaHeight < getConvertDensity(130)) {
                LorreRelLog.w("adjust again");
                return adjustContentsSize(_windowSize, _adjustsize + 10);
            }
        }
        LorreRelLog.v("end");
        return new Point(contentWidth, (int) contentHeight);
    }

    /**
     * Connects the payload to the pager adapter, the indicator and the checkbox.
     */
    private void datasetting() {
        LorreRelNoticeAdapter pagerAdapter = new LorreRelNoticeAdapter(m_activity, noticeApp);
        pagerAdapter.setOnImageClickListener(new LorreRelNoticeAdapter.ImageClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // Each tap reads the tapped page's url and scheme from the payload. A non-empty
                // URL wins and opens in an ACTION_VIEW activity while the dialog stays open.
                // Otherwise a non-empty scheme goes to the listener and the dialog closes, but
                // only if the listener is set.
                String conn_url = "";
                String conn_scheme = "";
                if (noticeApp instanceof NoticeCountQuery.NoticeApp) {
                    conn_url = ((NoticeCountQuery.NoticeApp) noticeApp).edges().get(pos).node().url();
                    conn_scheme = ((NoticeCountQuery.NoticeApp) noticeApp).edges().get(pos).node().scheme();
                } else if (noticeApp instanceof NoticeTypeQuery.NoticeApp) {
                    conn_url = ((NoticeTypeQuery.NoticeApp) noticeApp).edges().get(pos).node().url();
                    conn_scheme = ((NoticeTypeQuery.NoticeApp) noticeApp).edges().get(pos).node().scheme();
                } else {
                    LorreRelLog.e("[datasetting] noticeApp incompatible");
                }

                LorreRelLog.d("url : " + conn_url + ", scheme : " + conn_scheme);
                try {
                    if (!TextUtils.isEmpty(conn_url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(conn_url));
                        m_activity.startActivity(intent);
                    } else if (!TextUtils.isEmpty(conn_scheme)) {
                        if (schemeListener != null) {
                            schemeListener.onReceive(conn_scheme);
                            Close();
                        }
                    }
                } catch (Exception e) {
                    // Catches failures such as an unparsable URL or no activity to handle the
                    // intent, and shows a toast with both values.
                    LorreRelLog.e("landing url was failed.", e);
                    LorreRel.getInstance().safetyToast("Data of Click Action was wrong. " + conn_url + ", " + conn_scheme);
                }
            }
        });

        // This local shadows the mViewPager field and is found by id.
        final ViewPager mViewPager = findViewById(VIEWPAGER_ID);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator's selected dot in step with swipes.
                PageIndicatorView pageIndicator = findViewById(PAGERINDICATOR_ID);
                pageIndicator.setSelected(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        PageIndicatorView paging = findViewById(PAGERINDICATOR_ID);
        // Stays 0 when the payload is neither known type, so no dots are drawn.
        int indicatorSize = 0;
        if (noticeApp instanceof NoticeCountQuery.NoticeApp) {
            indicatorSize = ((NoticeCountQuery.NoticeApp) noticeApp).edges().size();
        } else if (noticeApp instanceof NoticeTypeQuery.NoticeApp) {
            indicatorSize = ((NoticeTypeQuery.NoticeApp) noticeApp).edges().size();
        } else {
            LorreRelLog.e("[indicatorSize] noticeApp incompatible");
        }
        paging.setCount(indicatorSize);
        // Tapping a dot jumps the pager to that page.
        paging.setClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                ViewPager view = findViewById(VIEWPAGER_ID);
                view.setCurrentItem(position);
            }
        });

        CheckBox todayChk = findViewById(CHECKBTN_ID);
        todayChk.setVisibility((showTodayButton ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onClick(View v) {
        // Only the close button does anything here.
        int id = v.getId();

        if (id == CLOSEBTN_ID) {
            CheckBox todayChk = findViewById(CHECKBTN_ID);
            if (todayChk.isChecked()) {
                // Whole days since the Unix epoch, with integer division at each step, so the
                // value rolls over at midnight UTC. For example, 1,700,000,000,000 ms becomes
                // 1,700,000,000 s and then day 19,675.
                long today = ((System.currentTimeMillis() / 1000) / 60) / 60 / 24;
                LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), "name_gamepotdevice", "key_intro_check_oneday", today);
            }
            Close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes the dialog and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Close();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts dismiss to the UI thread, so callers such as the image-click path can use it without
     * checking which thread they run on.
     */
    public void Close() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Callback for notices that carry only a scheme, called just before the dialog closes.
     */
    public interface onSchemeListener {
        void onReceive(String scheme);
    }

    /**
     * Reports no margin to the base dialog; the card's placement comes from the margins set in
     * customView.
     */
    @Override
    public int getMargin() {
        return 0;
    }
}

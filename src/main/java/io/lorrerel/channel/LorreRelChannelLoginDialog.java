/*
 * Shows a full-window login dialog with a centered, fixed-width column holding an optional logo
 * and a scrollable list of buttons, one per channel type that has a palette, plus an exit area in
 * the top-right corner. Tapping a button starts LorreRelChannel login for that type. Success,
 * update-needed, maintenance and conflict results go to the listener and close the dialog. Failure
 * and cancel only show a toast and leave the dialog open for another try. The back key and the
 * exit area both call onExit and close.
 */
package io.lorrerel.channel;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelAppStatus;
import io.lorrerel.common.LorreRelCommonBaseDialog;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelChannelLoginDialog extends LorreRelCommonBaseDialog {

    /**
     * Clicks are handled by listeners set on individual views in customView and getLoginButton, so
     * this override does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    private LorreRelAppStatusChannelLoginDialogListener mListener;

    /**
     * The listener may be null; every callback below checks it before forwarding. The window
     * behind the dialog is dimmed to 0.3.
     */
    public LorreRelChannelLoginDialog(Activity context, LorreRelChannelLoginBuilder builder, LorreRelAppStatusChannelLoginDialogListener listener) {
        super(context, builder);
        getWindow().setDimAmount(0.3f);
        mListener   = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled like the exit button; returning true consumes the event so the
        // superclass handler never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListener != null)
                mListener.onExit();
            Close();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private final int ID_LOGIN = 102;
    private final int ID_TITLE_IMG = 103;
    /**
     * Button ids are ordinal + 1000 and logo image ids are ordinal + 2000; for ordinal 2 that
     * gives 1002 and 2002. The two ranges stay apart while the enum has fewer than 1000 constants.
     */
    private final int ID_LOGIN_LIST_BASE = 1000;
    private final int ID_LOGIN_BI_BASE = 2000;
    /**
     * Sizes below are passed through getConvertDensity before use and never used raw.
     */
    private final int ROUND_RADIUS = 5;
    private final int EXIT_WIDTH = 60;
    private final int BUTTON_HEIGHT = 40;
    private final int BUTTON_BETWEEN = 10;
    private final int TITLE_IMG_HEIGHT = 50;
    private final int TITLE_IMG_BOTTOM = 20;
    private final int BI_WIDTH = 25;
    private final int BI_LEFT_PADDING = 10;
    private final int POPUP_WIDTH = 300;
    private final int TEXT_NORMAL = 16;

    @Override
    public View customView(Activity context) {

        // The cast assumes payload holds a LorreRelChannelLoginBuilder; any other type throws
        // ClassCastException.
        final LorreRelChannelLoginBuilder	builder			= (LorreRelChannelLoginBuilder)payload;
        ArrayList<LorreRelChannelType> 		channelList 	= new ArrayList<LorreRelChannelType>();

        // Keeps only types getPalette knows. Duplicates are kept, and a null list leaves
        // channelList empty.
        if (builder.getChannelList()!= null) {
            for (int i=0; i < builder.getChannelList().size(); i++) {
                LorreRelChannelType 					channelType = builder.getChannelList().get(i);
                LorreRelChannelLoginBuilder.PALETTE 	palette 	= new LorreRelChannelLoginBuilder.PALETTE().getPalette(channelType);

                if (palette == null)
                    continue;

                channelList.add(channelType);
            }
        }


        // The window is sized to the whole display so the dimmed base layout and the corner exit
        // area cover the screen.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int displayWidth 	= size.x;
        int displayHeight 	= size.y;
        getWindow().setLayout(displayWidth, displayHeight);

        int popupWidth = getConvertDensity(POPUP_WIDTH);

        // *** START Base Layout ***
        RelativeLayout baseRecLayout = new RelativeLayout(m_activity);
        baseRecLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The popup column is a fixed 300 wide and full height; the wrap layout inside it is
        // centered, so the logo and list sit in the middle of the screen.
        RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(popupWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        popupLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout popupLayout = new RelativeLayout(m_activity);
        popupLayout.setLayoutParams(popupLayoutParams);
        baseRecLayout.addView(popupLayout);

        RelativeLayout.LayoutParams centerWrapLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerWrapLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout centerWrapLayout = new RelativeLayout(m_activity);
        centerWrapLayout.setLayoutParams(centerWrapLayoutParams);
        popupLayout.addView(centerWrapLayout);

        // *** START Exit ***
        int exitWidth = getConvertDensity(EXIT_WIDTH);

        // The exit area is aligned to the full-screen base layout rather than the popup column, so
        // it sits at the screen's top-right corner.
        RelativeLayout.LayoutParams exitLayoutParams = new RelativeLayout.LayoutParams(exitWidth, exitWidth);
        exitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        exitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout exitLayout = new RelativeLayout(m_activity);
        exitLayout.setLayoutParams(exitLayoutParams);
        // Notifies onExit before closing, matching the back-key path.
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onExit();
                Close();
            }
        });

        RelativeLayout.LayoutParams exitImgParams = new RelativeLayout.LayoutParams(getConvertDensity(50), getConvertDensity(50));
        exitImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView exitImg = new ImageView(m_activity);
        exitImg.setLayoutParams(exitImgParams);
        exitImg.setImageResource(io.lorrerel.channel.R.drawable.exit);
        exitLayout.addView(exitImg);

        baseRecLayout.addView(exitLayout);
        // *** END Exit ***

        LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout wrapLayout = new LinearLayout(m_activity);
        wrapLayout.setLayoutParams(wrapLayoutParams);
        wrapLayout.setOrientation(LinearLayout.VERTICAL);
        centerWrapLayout.addView(wrapLayout);

        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getConvertDensity(TITLE_IMG_HEIGHT));

        ImageView titleImg = new ImageView(m_activity);
        titleImg.setId(ID_TITLE_IMG);
        titleImg.setClickable(false);
        titleImg.setVisibility(View.GONE);
        imgParams.setMargins(0, 0, 0, getConvertDensity(TITLE_IMG_BOTTOM));
        // When the logo is off it stays GONE, takes no space, and makes the logo allowance below
        // zero.
        if (builder.isShowLogo()) {
            titleImg.setImageResource(io.lorrerel.common.R.drawable.ic_stat_lorrerel_login_logo);
            titleImg.setVisibility(View.VISIBLE);
        }
        wrapLayout.addView(titleImg, imgParams);

        // Covers n buttons and n-1 gaps; for 3 channels that is 3*40 + 2*10 + 3 = 143 before
        // density conversion.
        int popupHeight = getConvertDensity((channelList.size() * BUTTON_HEIGHT) + ((channelList.size() - 1) * BUTTON_BETWEEN) + 3);  // 3 : 스크롤 오차

        // The logo area in pixels, as the display height it is subtracted from.
        int titlePlusHeight = titleImg.getVisibility() != View.VISIBLE ? 0 : getConvertDensity(TITLE_IMG_HEIGHT + TITLE_IMG_BOTTOM);

        // Caps the list height so the logo area plus another 85 (converted) still fit on the
        // display; past that the ScrollView scrolls instead of growing.
        if(popupHeight > (displayHeight - titlePlusHeight - getConvertDensity(85))) {
            popupHeight = displayHeight - titlePlusHeight - getConvertDensity(85);
        }

        // The container has the fixed computed height, while the ScrollView inside wraps its
        // content, so only the buttons scroll and the logo stays put.
        RelativeLayout.LayoutParams scrollContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, popupHeight);
        RelativeLayout scrollContainer = new RelativeLayout(m_activity);
        scrollContainer.setLayoutParams(scrollContainerParams);
        wrapLayout.addView(scrollContainer);

        ScrollView scrollView = new ScrollView(m_activity);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollContainer.addView(scrollView);

        LinearLayout loginBtnWrapLayout = new LinearLayout(m_activity);
        loginBtnWrapLayout.setId(ID_LOGIN);
        loginBtnWrapLayout.setOrientation(LinearLayout.VERTICAL);

        // Each button is followed by a spacer. If getLoginButton returns null or building a button
        // fails, addView throws and the catch logs it, so neither a button nor its spacer is added
        // for that entry.
        for (int i=0; i < channelList.size(); i++) {
            try {
                loginBtnWrapLayout.addView(getLoginButton(channelList.get(i)));
                Space space = new Space(m_activity);
                space.setMinimumHeight(getConvertDensity(BUTTON_BETWEEN));
                loginBtnWrapLayout.addView(space);

            } catch (Exception e) {
                LorreRelLog.e("LorreRelChannelLoginDialog - setBuilder", e);
            }
        }

        // Drops the trailing spacer so the last button has no gap under it, matching the n-1 gaps
        // counted in popupHeight.
        if (loginBtnWrapLayout.getChildCount() > 0) {
            View curView = loginBtnWrapLayout.getChildAt(loginBtnWrapLayout.getChildCount() - 1);
            if (curView instanceof Space) {
                loginBtnWrapLayout.removeView(curView);
            }
        }


        scrollView.addView(loginBtnWrapLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // *** END Base Layout ***

        return baseRecLayout;
    }

    /**
     * Builds one rounded button: a logo image on the left and a bold centered title to its right,
     * colored from the type's palette.
     */
    private View getLoginButton(final LorreRelChannelType channelType) {

        // Returns null if a view with this type's id can already be found in the dialog.
        if (findViewById(channelType.ordinal() + ID_LOGIN_LIST_BASE) != null) {
            return null;
        }

        // Not null here because customView only passes types that already produced a palette.
        LorreRelChannelLoginBuilder.PALETTE 	palette = new LorreRelChannelLoginBuilder.PALETTE().getPalette(channelType);
        int imgBIId = channelType.ordinal() + ID_LOGIN_BI_BASE;

        RelativeLayout btnLayout = new RelativeLayout(m_activity);
        btnLayout.setId(channelType.ordinal() + ID_LOGIN_LIST_BASE);
        // The click handler reads the type back from this tag rather than capturing channelType.
        btnLayout.setTag(channelType);
        btnLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getConvertDensity(BUTTON_HEIGHT)));
        btnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LorreRelChannelType tempChannelType = (LorreRelChannelType)v.getTag();
                // Result routing: terminal outcomes are forwarded and then Close is called.
                // onFailure and onCancel only show a toast, so the user can pick another channel.
                LorreRelChannel.getInstance().login(m_activity, tempChannelType, new LorreRelAppStatusChannelListener<LorreRelUserInfo>() {
                    @Override
                    public void onSuccess(LorreRelUserInfo userinfo) {
                        if (mListener != null)
                            mListener.onSuccess(userinfo);
                        Close();
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        try {
                            // The toast is posted to the UI thread because this callback's thread
                            // is not fixed here. A failure while posting is logged and swallowed.
                            m_activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // For code 409 the message is parsed as JSON and its "message"
                                    // field is toasted only when the withdraw popup is off. A
                                    // non-JSON message is toasted as it is.
                                    if (error.getCode() == 409) {
                                        JSONObject jsonObj = null;
                                        try {
                                            jsonObj = new JSONObject(error.getMessage());
                                        } catch (JSONException e) {
                                            LorreRelLog.e("LorreRelChannelLoginDialog", e);
                                        }
                                        // If parsing failed, jsonObj is null and the raw text is
                                        // used. A JSON body without a "message" key yields null,
                                        // which the emptiness check then suppresses. For example,
                                        // {"message":"x"} yields x.
                                        String message = jsonObj == null ? error.getMessage() : jsonObj.optString("message", null);
                                        if (!LorreRel.getInstance().getShowWithDrawPopup()) {
                                            boolean isShowMessage = !(message == null || message.isEmpty());
                                            if (isShowMessage) {
                                                LorreRel.getInstance().safetyToast(message);
                                            }
                                        }
                                    } else {
                                        LorreRel.getInstance().safetyToast(error.getMessage());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LorreRelLog.e("LorreRelChannelLoginDialog", e);
                        }

                    }

                    @Override
                    public void onNeedUpdate(LorreRelAppStatus appStatus) {
                        if (mListener != null)
                            mListener.onNeedUpdate(appStatus);
                        Close();
                    }

                    @Override
                    public void onMainternance(LorreRelAppStatus appStatus) {
                        if (mListener != null)
                            mListener.onMainternance(appStatus);
                        Close();
                    }

                    @Override
                    public void onGameServiceConflict(LorreRelUserInfo userinfo) {
                        if (mListener != null)
                            mListener.onGameServiceConflict(userinfo);
                        Close();
                    }

                    @Override
                    public void onCancel() {
                        // The dialog stays open after a cancel; only a toast is shown.
                        m_activity.runOnUiThread(new Runnable() {
                            public void run() {
                                LorreRel.getInstance().safetyToast(LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.login_cancel));
                            }
                        });
                    }
                });
            }
        });

        // Two equal colors give a solid fill. The eight radii are an x/y pair for each of the four
        // corners, all the same.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{palette.bgColor, palette.bgColor});
        gradientDrawable.setCornerRadii(
                new float[] { getConvertDensity(ROUND_RADIUS), getConvertDensity(ROUND_RADIUS),
                        getConvertDensity(ROUND_RADIUS), getConvertDensity(ROUND_RADIUS),
                        getConvertDensity(ROUND_RADIUS), getConvertDensity(ROUND_RADIUS),
                        getConvertDensity(ROUND_RADIUS), getConvertDensity(ROUND_RADIUS) });


        setCustomBackground(btnLayout, gradientDrawable);

        RelativeLayout.LayoutParams imgLayoutParam = new RelativeLayout.LayoutParams(getConvertDensity(BI_WIDTH), LayoutParams.MATCH_PARENT);
        ImageView imgBI = new ImageView(m_activity);
        imgBI.setId(imgBIId);
        imgBI.setImageResource(palette.resId);
        imgBI.setClickable(false);
        imgLayoutParam.setMargins(getConvertDensity(BI_LEFT_PADDING), 0, 0, 0);
        btnLayout.addView(imgBI, imgLayoutParam);

        // The title fills the rest of the popup width; for example, 300 - 25 - 10 = 265 before
        // density conversion, with the text centered in it.
        int wrapWidth = getConvertDensity(POPUP_WIDTH) - getConvertDensity(BI_WIDTH) - getConvertDensity(BI_LEFT_PADDING);

        RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(wrapWidth, LayoutParams.MATCH_PARENT);
        tvLayoutParams.addRule(RelativeLayout.RIGHT_OF, imgBIId);
        TextView tvBtn	 = new TextView(m_activity);
        tvBtn.setText(palette.title);
        // setTextSize with a bare float uses scaled-pixel units, so the title follows the user's
        // font size.
        tvBtn.setTextSize(TEXT_NORMAL);
        tvBtn.setGravity(Gravity.CENTER);
        tvBtn.setTextColor(palette.textColor);
        tvBtn.setTypeface(null, Typeface.BOLD);


        btnLayout.addView(tvBtn, tvLayoutParams);

        return btnLayout;
    }

    @Override
    public int getMargin() {
        return 0;
    }


    /**
     * Posts dismiss to the UI thread so login callbacks can close the dialog from any thread. When
     * called on the UI thread it runs at once.
     */
    public void Close() {
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                dismiss();
            }
        });
    }

}

/*
 * Base for fullscreen, untitled dialogs whose content a subclass supplies. Both constructors
 * configure the window first, then build a wrap-content RelativeLayout inset by getMargin() on
 * each side and add the subclass's customView to it. Because getMargin and customView run inside
 * the base constructor, subclass fields are not yet initialized when they are called. Helpers
 * convert dp to pixels and read the screen's real size.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Borderless fullscreen dialog with a dimmed, transparent background. Subclasses
 * supply the margin and the content view.
 */
public abstract class LorreRelCommonBaseDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout mMainLayout = null;
    private Button mBtnExit = null;

    private boolean mIsVisibleExitBtn = false;

    /**
     * Static, so all dialogs share it and it holds the activity of the most recently constructed
     * one; getConvertDensity reads it.
     */
    protected static Activity m_activity = null;

    /**
     * Set only by the two-argument constructor, before customView runs, so customView can read it;
     * null otherwise.
     */
    protected Object payload = null;


    /**
     * Called four times while the layout is built in the constructor, once for each side.
     */
    public abstract int getMargin();

    /**
     * Called from the constructor after the root layout exists; returning null leaves the dialog
     * without content.
     */
    public abstract View customView(Activity activity);

    protected static final int EXIT_BUTTON = 23232;

    public LorreRelCommonBaseDialog(final Activity activity) {
        super(activity);
        m_activity = activity;

        // Window: Remove device status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setDimAmount(0.5F);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // makeView calls setContentView, so it has to follow requestWindowFeature, which Android
        // rejects once content is set.
        mMainLayout = makeView(activity);

        View view = customView(activity);

        if (view != null) {
            mMainLayout.addView(view);

            if (mBtnExit != null) {
                mBtnExit.bringToFront();
            }
        }
    }

    public LorreRelCommonBaseDialog(final Activity activity, Object payload) {
        super(activity);
        m_activity = activity;
        this.payload = payload;

        // Window: Remove device status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setDimAmount(0.5F);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mMainLayout = makeView(activity);

        View view = customView(activity);

        if (view != null) {
            mMainLayout.addView(view);

            if (mBtnExit != null) {
                mBtnExit.bringToFront();
            }
        }

    }

    private RelativeLayout makeView(Activity activity) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // Margins are in pixels and go on the params passed to setContentView, so the root layout
        // is inset equally on all sides.
        mainLayoutParams.setMargins(getMargin(), getMargin(), getMargin(), getMargin());
        this.setContentView(relativeLayout, mainLayoutParams);

        return relativeLayout;
    }

    protected void setCustomBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Converts dp to pixels, rounding up: 10 at density 2.75 gives 27.5, returned as 28. It reads
     * the static activity, so a dialog must have been constructed first.
     */
    protected int getConvertDensity(int value) {
        float density = m_activity.getResources().getDisplayMetrics().density;
        return (int) Math.ceil(value * density);
    }

    public Point getScreenRealSize(Activity activity) throws Exception {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The full physical size, system bars included.
        display.getRealSize(size);
        return size;
    }
}

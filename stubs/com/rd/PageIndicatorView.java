// Stand-in for the PageIndicatorView library (com.rd, not served): a View that draws one dot per page, marks the
// selected page (stretched like a worm while the pager scrolls, when interactive) and reports taps on a dot.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rd.animation.type.AnimationType;
import com.rd.draw.controller.DrawController;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;
    private float scrollOffset;
    private int radius = dpToPx(6);
    private int padding = dpToPx(8);
    private boolean interactiveAnimation;
    private AnimationType animationType;
    private DrawController.ClickListener clickListener;

    public PageIndicatorView(Context context) {
        super(context);
    }

    /**
     * Only listens to the pager; unlike the library, the count is not taken from the pager's
     * adapter, so setCount must be called as well.
     */
    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(this);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelected(int position) {
        selected = Math.max(0, Math.min(position, count - 1));
        scrollOffset = 0;
        invalidate();
    }

    public void setRadius(int dp) {
        radius = dpToPx(dp);
        requestLayout();
    }

    public void setPadding(int dp) {
        padding = dpToPx(dp);
        requestLayout();
    }

    public void setInteractiveAnimation(boolean interactiveAnimation) {
        this.interactiveAnimation = interactiveAnimation;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setClickListener(DrawController.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (interactiveAnimation) {
            selected = position;
            scrollOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Without interactive animation the dot jumps at once, where the library animates the
        // change with the set animation type.
        setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = count * 2 * radius + Math.max(0, count - 1) * padding;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(2 * radius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + radius;
        // Fixed colors here; the library lets both colors be set.
        paint.setColor(Color.argb(128, 255, 255, 255));
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(centerX(i), y, radius, paint);
        }
        if (count == 0) return;
        paint.setColor(Color.WHITE);
        float from = centerX(selected);
        if (animationType == AnimationType.WORM) {
            // the worm stretches towards the next dot in the first half of a scroll and pulls its tail in the second
            float head = from + Math.min(1f, scrollOffset * 2) * (2 * radius + padding);
            float tail = from + Math.max(0f, scrollOffset * 2 - 1) * (2 * radius + padding);
            canvas.drawRoundRect(new RectF(tail - radius, y - radius, head + radius, y + radius), radius, radius, paint);
        } else {
            canvas.drawCircle(from + scrollOffset * (2 * radius + padding), y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            for (int i = 0; i < count; i++) {
                if (Math.abs(event.getX() - centerX(i)) <= radius + padding / 2f) {
                    clickListener.onIndicatorClicked(i);
                    break;
                }
            }
        }
        return true;
    }

    private float centerX(int index) {
        return getPaddingLeft() + radius + index * (2 * radius + padding);
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

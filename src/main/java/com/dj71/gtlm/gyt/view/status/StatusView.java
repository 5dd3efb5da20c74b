/*
 * Reserves space the height of the system status bar, read once in the constructor from the
 * platform's "status_bar_height" dimension. From API 21 up, onMeasure takes the width from the
 * parent's spec and forces the height to that value. On API 21 and 22 it can also paint a gradient
 * background. Below API 21 it measures to zero size, so it takes up no room.
 */
package com.dj71.gtlm.gyt.view.status;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dj71.gtlm.gyt.R;

/**
 * 说明：状态栏占位条
 */

public class StatusView extends View {

    /**
     * Pixel height looked up once at construction; getBarSize returns it, even on API levels where
     * the view measures to zero.
     */
    private int barHeight;

    private boolean statusGradient = true;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取属性值
        Resources resources = getResources();
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StatusView);
        // Defaults to false, so this always overwrites the field's initial true; only
        // setStatusGradient can change it afterwards.
        statusGradient = ta.getBoolean(R.styleable.StatusView_statusGradient, false);
        // 获取状态栏高度
        barHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        ta.recycle();
    }

    public int getBarSize() {
        return barHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = barHeight;
            setMeasuredDimension(width, height);
            // The background is set during measurement, and nothing here clears it once set.
            // Calling setStatusGradient(false) after the first measure does not remove a gradient
            // that is already applied.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && statusGradient) {
                setBackgroundResource(R.drawable.status_gradient);
            }
        } else {
            // Before API 21 the view collapses to 0x0, whatever the parent offers.
            setMeasuredDimension(0, 0);
        }

    }

    public void setStatusGradient(boolean statusGradient) {
        this.statusGradient = statusGradient;
    }
}

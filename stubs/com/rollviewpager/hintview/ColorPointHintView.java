package com.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for RollViewPager's ColorPointHintView: one round dot per page, the current page's dot
 * in the focus colour and the others in the normal colour.
 */
public class ColorPointHintView extends LinearLayout {
    private final int focusColor;
    private final int normalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        int padding = dp(6);
        setPadding(padding, padding, padding, padding);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dp(8), dp(8));
            params.setMargins(dp(3), 0, dp(3), 0);
            addView(dot, params);
        }
    }

    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? focusColor : normalColor);
            getChildAt(i).setBackground(shape);
        }
    }
}

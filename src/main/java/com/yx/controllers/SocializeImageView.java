package com.yx.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Share-panel icon on a coloured background (round with SHAPE_ROUND), which takes the pressed
 * colour while touched.
 */
public class SocializeImageView extends ImageView {
    public static final int SHAPE_ROUND = 1;
    private int normalColor;
    private int pressedColor;
    private int shape;

    public SocializeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        updateBackground();
    }

    public void setBackgroundShape(int shape) {
        this.shape = shape;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, createShape(pressedColor));
        background.addState(new int[0], createShape(normalColor));
        setBackground(background);
    }

    private Drawable createShape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape == SHAPE_ROUND ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }
}

package com.customer.controllers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress from 0 to 100. Style 0 draws the progress as an arc on a ring (downloads),
 * style 2 as a filled sector (playback).
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float strokeWidth;
    private int style;
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0x33000000);
        canvas.drawOval(bounds, paint);
        paint.setColor(0xFFFF9800);
        if (style == 0) {
            canvas.drawArc(bounds, -90, 3.6f * progress, false, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(bounds, -90, 3.6f * progress, true, paint);
        }
    }
}

package com.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the repackaged colour-picker library's panel (own code): shows one colour in a grey
 * frame, over a chequered background where the colour is see-through.
 */
public class ColorPanelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    /** Side of a chequer square, dp. */
    private int size = 5;

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /** Sets the side of the chequer squares behind a see-through colour, dp. */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        int border = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, width, height, paint);
        if (Color.alpha(color) < 255) {
            int square = Math.max(1, Math.round(size * getResources().getDisplayMetrics().density));
            for (int x = border; x < width - border; x += square) {
                for (int y = border; y < height - border; y += square) {
                    paint.setColor(((x + y) / square) % 2 == 0 ? Color.WHITE : Color.LTGRAY);
                    canvas.drawRect(x, y, Math.min(x + square, width - border), Math.min(y + square, height - border), paint);
                }
            }
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawRect(border, border, width - border, height - border, paint);
        }
        paint.setColor(color);
        canvas.drawRect(border, border, width - border, height - border, paint);
    }
}

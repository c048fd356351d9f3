/*
 * A small round overlay that stands in for a collapsed FloatingWindow; a tap dismisses it, which
 * shows the window again. collapse picks its x from the window's position and snap setting, shows
 * it without controls and stores it in the window's bubble field. Its drag callback restores full
 * opacity on touch, counts moves, and after a release schedules a fade to 60%.
 */
package com.aldenex.smartinput.floating;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.util.DensityUtil;

import com.customer.controllers.MLImageView;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.display.DisplayUtils;
import com.aldenex.smartinput.gesture.GestureListener;

public class FloatingBubble extends FloatingWindow {

    /**
     * onMove calls since the last onDown; a tap is ignored only above three.
     */
    private int moveCount;
    /**
     * Fades the bubble to 60% opacity unless the moved flag is still set. It is posted 1500 ms
     * after each onRelease.
     */
    private Runnable fadeRunnable = new Runnable() {

        @Override
        public void run() {
            if (!wasMoved()) {
                view.setAlpha(0.6f);
            }
        }
    };


    public FloatingBubble(
        Context context, int x, int y, int width, int height)
    {
        super(context, x, y, width, height);
    }

    /**
     * Example with snapping on, screen 1080 wide (half 540), density 3 (margin 150 px), window 200
     * dp wide: at x 0, delta 600 is capped to 540, giving 390; at x 300, x becomes 540; from 540
     * up x is kept.
     */
    public static void collapse(FloatingWindow prev) {
        int x;
        int half = DisplayUtils.getScreenSize(
            prev.getWindowManager()).width/2;
        int margin = DensityUtil.dpToPx(prev.getContext(), 50);

        if (prev.isSnapEnabled()) {
            x = prev.getPosition().x;

            if (x == 0) {
                int delta = DensityUtil.dpToPx(
                    prev.getContext(), prev.getSize().width);
                x = delta <= half ? delta : half;
                x -= margin;
            } else if (x < half) {
                x = half;
            }
        } else {
            x = prev.getPosition().x;

            // Both branches shift x by the pixel width less 72 dp; only the left one caps it at
            // half the screen less the margin.
            if (x >=
                (DisplayUtils.getScreenSize(prev.getWindowManager()).width
                 - prev.getPixelSize().width)/2)
            {
                x += prev.getPixelSize().width
                    - DensityUtil.dpToPx(prev.getContext(), 72);
            } else {
                x += prev.getPixelSize().width
                    - DensityUtil.dpToPx(prev.getContext(), 72);

                if (x > half - margin) {
                    x = half - margin;
                }
            }
        }

        // Same y as the window; 50 by 50 is in dp, since setupPosition converts it.
        FloatingBubble bubble = new FloatingBubble(prev.getContext(),
            x, prev.getPosition().y, 50, 50);
        bubble.show(null, false, true);
        // Lets the window's dismiss remove the bubble too.
        prev.bubble = bubble;
    }

    @Override
    public void showWindow(
        FloatingWindow owner, Bundle savedInstance)
    {
        // Must run first: it inflates the view and creates the drag listener that findView and
        // setDragCallback use.
        super.showWindow(owner, savedInstance);
        MLImageView image = findView(R.id.fly_img_bubble);
        image.setImageResource(R.mipmap.window_bubble_icon);
        image.setRadius(20);

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap dismisses the bubble unless it was moved and more than three onMove
                // callbacks arrived since the last onDown.
                if (wasMoved()) {
                    if (FloatingBubble.this.moveCount > 3) {
                        return;
                    }
                }

                // Removing the bubble from WindowStack makes alignToStack show the window below at
                // the bubble's position.
                dismiss();
            }
        });
        image.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press keeps it from also firing a click when the finger
                // lifts.
                return true;
            }
        });

        setDragCallback(new GestureListener() {

            @Override
            public void onDown(MotionEvent event) {
                FloatingBubble.this.view.setAlpha(1.0f);
                FloatingBubble.this.handler.removeCallbacks(
                    FloatingBubble.this.fadeRunnable);
                FloatingBubble.this.moveCount = 0;
            }

            @Override
            public void onRelease(MotionEvent event) {
                FloatingBubble.this.handler.postDelayed(
                    FloatingBubble.this.fadeRunnable, 1500);
            }

            @Override
            public void onMove(MotionEvent event) {
                FloatingBubble.this.moveCount++;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.floating_window_bubble;
    }

    @Override
    public void alignToStack() {
        super.alignToStack();
    }
}

/*
 * Moves an overlay window with the finger and, on release, slides it sideways to the nearer screen
 * edge. onTouch reads the screen size and rotation on each event. A down, move or up handler then
 * edits the shared WindowManager.LayoutParams and applies them with updateViewLayout. snapToEdge
 * runs on a new thread and steps x through moveToX, which posts each layout update back to the
 * view's thread. The moved flag is set during a drag and cleared 200 ms after the slide, so click
 * handlers can tell a drag from a tap.
 */
package com.aldenex.smartinput.floating;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import app.util.CommonUtils;
import app.util.DensityUtil;

import com.function.libs.beans.Size;
import com.aldenex.smartinput.display.DisplayUtils;
import com.aldenex.smartinput.gesture.GestureListener;

public class DragTouchListener
    implements View.OnTouchListener
{

    /**
     * The same object the window was added with, so each edit here moves the window itself once
     * updateViewLayout runs.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager              windowManager;
    private View                       view;
    private GestureListener            callback;
    /**
     * Set true in the constructor; when false, a release only schedules clearing of the moved
     * flag.
     */
    private boolean                    snapEnabled;
    /**
     * Set by every ACTION_MOVE and read through isMoved; only clearMovedFlag resets it.
     */
    private boolean                    moved;

    private int screenWidth;
    private int screenHeight;

    /**
     * Last raw touch position, used to turn each move into a delta; moveToX also overwrites
     * lastRawX with the layout x.
     */
    private int lastRawX;
    private int lastRawY;

    /**
     * Bound to the looper of the thread that builds the listener, so clearMovedFlag can post to it
     * from the snap thread.
     */
    private Handler handler = new Handler();


    public DragTouchListener(View view,
        WindowManager windowManager,
        WindowManager.LayoutParams layoutParams)
    {
        this.snapEnabled = true;
        this.view = view;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        // Screen size is read here and again on every touch, so the bounds follow rotation.
        readScreenSize();
    }

    /**
     * Runs on the snap thread: x is written straight into the shared params, but updateViewLayout
     * is posted to the view's thread. The 1 ms sleep paces the loop in snapToEdge so the slide is
     * spread over time.
     */
    private void moveToX(final View view, final int x) {
        this.lastRawX = x;
        this.layoutParams.x = x;
        CommonUtils.sleepQuietly(1);

        view.post(new Runnable() {

            @Override
            public void run() {
                // Skips the update once the window has left WindowStack, so a slide still running
                // after dismiss does not touch a removed view.
                if (WindowStack.contains(view)) {
                    DragTouchListener.this.windowManager.updateViewLayout(
                        view, DragTouchListener.this.layoutParams);
                }
            }
        });
    }

    private void onTouchLandscape(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.callback != null) {
                    this.callback.onDown(event);
                }

                this.lastRawX = (int) event.getRawX();
                this.lastRawY = (int) event.getRawY();
                // Pulls the window back inside the screen, applied by the next updateViewLayout.
                // Example: screen height 2340, view 300 tall, y 2200 becomes 2040.
                int maxY = this.screenHeight - this.view.getMeasuredHeight();
                if (this.layoutParams.y > maxY) {
                    this.layoutParams.y = maxY;
                }
                int maxX = this.screenWidth - this.view.getMeasuredWidth();
                if (this.layoutParams.x > maxX) {
                    this.layoutParams.x = maxX;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.callback != null) {
                    this.callback.onMove(event);
                }

                this.moved = true;
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                int deltaX = rawX - this.lastRawX;
                int deltaY = rawY - this.lastRawY;
                this.lastRawX = rawX;
                this.lastRawY = rawY;

                // Each axis is checked alone: a step that would leave the screen is dropped for
                // that axis only. Example: width 1080, view 200, x 870 plus delta 20 gives 890 >
                // 880, so x stays 870 while y may still change.
                int x = this.layoutParams.x + deltaX;

                if (x >= 0 &&
                    x <= (this.screenWidth - this.view.getMeasuredWidth()))
                {
                    this.layoutParams.x = x;
                }

                int y = this.layoutParams.y + deltaY;

                // This lower limit allows the status bar height beyond the bottom, unlike the
                // clamp on ACTION_DOWN.
                if (y >= 0 && y <= (this.screenHeight
                        - this.view.getMeasuredHeight() +
                        DensityUtil.getStatusBarHeight(
                            this.view.getContext())))
                {
                    this.layoutParams.y = y;
                }

                this.windowManager.updateViewLayout(this.view,
                    this.layoutParams);
                break;

            case MotionEvent.ACTION_UP:
                if (this.callback != null) {
                    this.callback.onRelease(event);
                }
                // Slides only when snapEnabled; otherwise it just schedules clearing the moved
                // flag.
                snapToEdge(v, false);
                break;
            default:
                break;
        }
    }

    private void onTouchPortrait(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.callback != null) {
                    this.callback.onDown(event);
                }

                this.lastRawX = (int) event.getRawX();
                this.lastRawY = (int) event.getRawY();
                int maxY = this.screenHeight - this.view.getMeasuredHeight();
                if (this.layoutParams.y > maxY) {
                    this.layoutParams.y = maxY;
                }
                int maxX = this.screenWidth - this.view.getMeasuredWidth();
                if (this.layoutParams.x > maxX) {
                    this.layoutParams.x = maxX;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.callback != null) {
                    this.callback.onMove(event);
                }

                this.moved = true;
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                int deltaX = rawX - this.lastRawX;
                int deltaY = rawY - this.lastRawY;
                this.lastRawX = rawX;
                this.lastRawY = rawY;

                int x = this.layoutParams.x + deltaX;

                if (x >= 0 &&
                    x <= (this.screenWidth - this.view.getMeasuredWidth()))
                {
                    this.layoutParams.x = x;
                }

                int y = this.layoutParams.y + deltaY;

                if (y >= 0 && y <= (this.screenHeight
                        - this.view.getMeasuredHeight() +
                        DensityUtil.getStatusBarHeight(
                            this.view.getContext())))
                {
                    this.layoutParams.y = y;
                }

                this.windowManager.updateViewLayout(this.view,
                    this.layoutParams);
                break;

            case MotionEvent.ACTION_UP:
                if (this.callback != null) {
                    this.callback.onRelease(event);
                }
                snapToEdge(v, false);
                break;
            default:
                break;
        }
    }

    private boolean isLandscape() {
        int rotation = this.windowManager.getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_90
            || rotation == Surface.ROTATION_270;
    }

    /**
     * The moved flag stays true for 200 ms after a slide ends (or after the release when snapping
     * is off), so isMoved read just afterwards still reports the drag.
     */
    private void clearMovedFlag() {
        this.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                moved = false;
            }
        }, 200);
    }

    private void readScreenSize() {
        Size screenSize = DisplayUtils.getScreenSize(
            this.windowManager);
        this.screenWidth = screenSize.width;
        this.screenHeight = screenSize.height;
    }

    /**
     * ignoreEnabled forces the slide when snapping is off. When it slides, the callback also gets
     * onRelease(null) at once, without waiting for the slide to finish.
     */
    public void snapToEdge(final View view, boolean ignoreEnabled) {
        if (this.snapEnabled || ignoreEnabled) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // One dp per step, e.g. 3 px at density 3.
                    int step = DensityUtil.dpToPx(view.getContext(), 1);
                    int deltaWidth = view.getMeasuredWidth();

                    // The side is chosen by the window's centre. Example: width 1080, view 200, x
                    // 500 gives centre 600 >= 540, so it slides right to x 880.
                    if (DragTouchListener.this.layoutParams.x + deltaWidth/2
                        >= DragTouchListener.this.screenWidth/2)
                    {
                        int x;

                        do {
                            x = DragTouchListener.this.layoutParams.x + step;

                            // The last step is clamped to the edge so the loop stops exactly
                            // there; the left branch does the same at 0.
                            if (x >= DragTouchListener.this.screenWidth
                                - deltaWidth)
                            {
                                x = DragTouchListener.this.screenWidth
                                    - deltaWidth;
                            }

                            moveToX(view, x);
                        } while (x < DragTouchListener.this.screenWidth
                            - deltaWidth);
                    } else {
                        int x;

                        do {
                            x = DragTouchListener.this.layoutParams.x - step;

                            if (x <= 0) {
                                x = 0;
                            }

                            moveToX(view, x);
                        } while (x > 0);
                    }

                    // Runs after the final step, so the moved flag stays true for the whole slide.
                    clearMovedFlag();
                }
            }).start();

            if (this.callback != null) {
                this.callback.onRelease(null);
            }
        } else {
            clearMovedFlag();
        }
    }

    public void setCallback(GestureListener l) {
        this.callback = l;
    }

    public void setSnapEnabled(boolean enable) {
        this.snapEnabled = enable;
    }

    public boolean isSnapEnabled() {
        return this.snapEnabled;
    }

    public boolean isMoved() {
        return this.moved;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        // Re-read each time, so a rotation since the last touch changes the bounds.
        readScreenSize();
        if (isLandscape()) {
            onTouchLandscape(view, event);
        } else {
            onTouchPortrait(view, event);
        }

        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still runs.
        return false;
    }
}

/*
 * Base for overlay windows drawn over other apps through WindowManager. The constructor fixes size
 * and start position; show inflates the view, with a title bar and expand and close buttons when
 * withControls is set. It then adds the view, attaches a DragTouchListener and pushes it onto
 * WindowStack, hiding the window that was on top. dismiss reverses this: alignToStack moves the
 * new top window to this one's place and shows it, then the view is removed.
 */
package com.aldenex.smartinput.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.DensityUtil;

import com.function.libs.beans.Size;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.display.DisplayUtils;
import com.aldenex.smartinput.gesture.GestureListener;

public abstract class FloatingWindow {

    private Context context;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Size in dp as given to the constructor; layoutParams holds the pixel size.
     */
    private Size         size;
    protected View       view;

    protected FrameLayout      container;
    protected ConstraintLayout constraintRoot;
    protected TextView         titleView;
    protected ImageButton      expandButton;
    protected ImageButton      closeButton;
    /**
     * Created in attachView, so setDragCallback, isSnapEnabled and wasMoved only work after show.
     */
    private DragTouchListener dragListener;
    public Handler handler = new Handler();
    private boolean withControls = true;
    private boolean autoSnap = true;
    /** The bubble this window was last collapsed to */
    FloatingBubble bubble;


    public FloatingWindow(
        Context context, int x, int y, int width, int height)
    {
        initLayoutParams(context);
        setupPosition(context, x, y, new Size(width, height));
    }

    private void initLayoutParams(Context context) {
        this.windowManager = (WindowManager)
            context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        // Overlay type from Android 8.0 on, the older phone type before it.
        this.layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_PHONE;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.gravity = Gravity.TOP | Gravity.START;
        // The window takes no key focus, and touches outside it reach what lies behind.
        this.layoutParams.flags   =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.layoutParams.softInputMode
            = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
    }

    private void setupPosition(
        Context context, int x, int y, Size size)
    {
        this.context = context;
        this.size = size;
        this.layoutParams.width = DensityUtil.dpToPx(
            context, size.width);
        this.layoutParams.height = DensityUtil.dpToPx(
            context, size.height);
        Size screenSize = DisplayUtils.getScreenSize(
            this.windowManager);

        // Both -1 means a default place. Example: screen 1080 by 2340 at density 3, size 300 by
        // 400 dp (900 by 1200 px): x = 90 + 1 = 91, y = 585 - 300 = 285.
        if (x == -1 && y == -1) {
            this.layoutParams.x = (
                screenSize.width - this.layoutParams.width)/2 + 1;
            this.layoutParams.y = (
                screenSize.height/4 - this.layoutParams.height/4);
        } else {
            this.layoutParams.x = x;
            this.layoutParams.y = y;
        }
    }

    private void attachView(final View view) {
        this.windowManager.addView(view, this.layoutParams);
        // Shares this.layoutParams with the listener, so drags move this window directly;
        // showWindow passes this.view as the parameter.
        this.dragListener = new DragTouchListener(
            this.view, this.windowManager, this.layoutParams);
        this.dragListener.setSnapEnabled(this.autoSnap);
        this.view.setOnTouchListener(this.dragListener);

        this.view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // With autoSnap the window always slides to an edge; without it snapToEdge only schedules
        // clearing the moved flag, as the listener's snap setting is false too.
        this.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (FloatingWindow.this.autoSnap) {
                    FloatingWindow.this.dragListener.snapToEdge(view, true);
                } else {
                    FloatingWindow.this.dragListener.snapToEdge(view, false);
                }
            }
        }, 100);
    }

    private void bindViews() {
        this.container = findView(R.id.flytContainer);
        this.constraintRoot = findView(
            R.id.consraintRoot);
        this.titleView = findView(R.id.flytTxtv_title);
        this.expandButton = findView(
            R.id.expandButton);
        this.closeButton = findView(
            R.id.closeButton);

        View v = LayoutInflater.from(this.context)
            .inflate(getLayoutId(), null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        this.container.addView(v, lp);

        this.expandButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows a bubble in place of this window; the bubble's showWindow then hides this
                // one.
                FloatingBubble.collapse(FloatingWindow.this);
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FloatingWindow.this.dismiss();
            }
        });
    }

    public <T extends View> T findView(int id) {
        return this.view.findViewById(id);
    }

    public void dismiss() {
        // A bubble still on screen goes with the window it stands for.
        if (this.bubble != null && this.bubble.view.getParent() != null) {
            this.bubble.dismiss();
        }
        // Must run before removeView: it reads this view's layout params and tag, and moves the
        // window below into place.
        alignToStack();
        this.windowManager.removeView(this.view);
    }

    public void show(Bundle savedInstance,
            boolean withControls, boolean autoSnap)
    {
        this.withControls = withControls;
        this.autoSnap = autoSnap;
        showWindow(this, savedInstance);
    }

    public void showWindow(
        FloatingWindow window, Bundle savedInstance)
    {
        // Only this path calls bindViews, so the title and button fields stay null without
        // controls; the hide methods check the flag for this.
        if (this.withControls) {
            this.view = LayoutInflater.from(this.context).inflate(
                R.layout.floating_window, null);
            bindViews();
        } else {
            this.view = LayoutInflater.from(this.context)
                .inflate(getLayoutId(), null);
        }

        // Read before push, so prev is the window that was on top before this one.
        WindowRecord prev = WindowStack.peek();
        attachView(this.view);

        WindowStack.push(this.view, this.windowManager,
            this.layoutParams, window);

        if (prev != null) {
            this.handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The covered window is hidden, not removed, and its owner is told through
                    // onAttached; alignToStack reverses both.
                    prev.view.setVisibility(View.GONE);
                    prev.owner.onAttached();
                }
            }, 100);
        }
    }

    public void setDragCallback(GestureListener callback) {
        this.dragListener.setCallback(callback);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public Context getContext() {
        return this.context;
    }

    protected abstract int getLayoutId();

    public Point getPosition() {
        // A new Point, so changing it does not move the window.
        return new Point(this.layoutParams.x,
            this.layoutParams.y);
    }

    public Size getPixelSize() {
        return new Size(
            DensityUtil.dpToPx(this.context, this.size.width),
            DensityUtil.dpToPx(this.context, this.size.height));
    }

    public Size getSize() {
        return this.size;
    }

    public WindowManager getWindowManager()
    {
        return this.windowManager;
    }

    public void hideCloseButton() {
        if (this.withControls) {
            this.closeButton.setVisibility(View.GONE);
        }
    }

    public void hideExpandButton() {
        if (this.withControls) {
            this.expandButton.setVisibility(View.GONE);
        }
    }

    public boolean isSnapEnabled() {
        return this.dragListener.isSnapEnabled();
    }

    public boolean wasMoved() {
        return this.dragListener.isMoved();
    }

    /**
     * Takes this window off the stack and moves the new top window to its last position. With
     * snapping on, y is capped at screen height minus the top view's height plus the status bar,
     * and any x above 0 goes to the right edge: a top window 600 px wide on a 1080 wide screen
     * gets x 480. It is then shown, told through onDetached and laid out again.
     */
    public void alignToStack() {
        WindowManager.LayoutParams params =
            (WindowManager.LayoutParams) this.view.getLayoutParams();
        int x = params.x;
        int y = params.y;
        WindowStack.remove(this.view);

        if (WindowStack.getCount() > 0) {
            WindowRecord record = WindowStack.peek();
            if (record == null) {
                return;
            }

            if (record.owner.isSnapEnabled()) {
                Size screenSize = DisplayUtils.getScreenSize(
                    record.windowManager);
                int maxY = screenSize.height - record.view.getMeasuredHeight()
                    + DensityUtil.getStatusBarHeight(this.context);

                if (y > maxY) {
                    y = maxY;
                }

                if (x > 0) {
                    x = screenSize.width - record.layoutParams.width;
                }
            }
            record.layoutParams.x = x;
            record.layoutParams.y = y;
            record.view.setVisibility(View.VISIBLE);
            record.owner.onDetached();
            record.windowManager.updateViewLayout(
                record.view, record.layoutParams);
        }
    }

    public void onAttached() {}

    public void onDetached() {}

    public void showAtDefault() {
        show(null, true, true);
    }
}

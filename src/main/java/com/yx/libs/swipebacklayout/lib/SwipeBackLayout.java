package com.yx.libs.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's window content (attachToActivity) and lets the user close the activity by
 * dragging it from the left edge. The content follows the finger; released past a third of the
 * width it slides out and the activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private Activity activity;
    private View contentView;
    private int edgeSize;
    private int edgeFlags = EDGE_LEFT;
    private float downX;
    private float downY;
    private float scrollPercent;
    private boolean edgeTouched;
    private boolean dragging;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    /**
     * Width in pixels of the edge strip where a swipe may start.
     */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    /**
     * EDGE_LEFT turns swiping on, 0 turns it off.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the window's content into this layout and puts this layout in its place. The content
     * gets the theme's window background, since the swipe helper cleared the window's own.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decor.getChildAt(0);
        contentView.setBackground(a.getDrawable(0));
        a.recycle();
        decor.removeView(contentView);
        addView(contentView);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            edgeTouched = contentView != null && (edgeFlags & EDGE_LEFT) != 0 && downX <= edgeSize;
            if (edgeTouched) {
                for (SwipeListener listener : listeners) {
                    listener.onEdgeTouch(EDGE_LEFT);
                }
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfMoved(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!edgeTouched) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                if (dragging) {
                    scrollContent(Math.max(0, ev.getX() - downX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(ev.getActionMasked() == MotionEvent.ACTION_UP && scrollPercent >= SCROLL_THRESHOLD);
                }
                edgeTouched = false;
                dragging = false;
                break;
        }
        return true;
    }

    private void startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (edgeTouched && !dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            notifyState(STATE_DRAGGING);
        }
    }

    private void scrollContent(float dx) {
        boolean wasOver = scrollPercent >= SCROLL_THRESHOLD;
        contentView.setTranslationX(dx);
        scrollPercent = getWidth() > 0 ? dx / getWidth() : 0;
        notifyState(STATE_DRAGGING);
        if (!wasOver && scrollPercent >= SCROLL_THRESHOLD) {
            for (SwipeListener listener : listeners) {
                listener.onScrollOverThreshold();
            }
        }
    }

    private void settle(final boolean close) {
        notifyState(STATE_SETTLING);
        contentView.animate().translationX(close ? getWidth() : 0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                scrollPercent = close ? 1 : 0;
                notifyState(STATE_IDLE);
                if (close && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }).start();
    }

    private void notifyState(int state) {
        for (SwipeListener listener : listeners) {
            listener.onScrollStateChange(state, scrollPercent);
        }
    }
}

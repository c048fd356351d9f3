/*
 * Gives an activity a swipe-back layout. initSwipeBack clears the window and decor backgrounds,
 * inflates the layout and registers an edge-touch listener, and attachToActivity then hands the
 * activity to that layout. Calls must come in that order, because attachToActivity dereferences
 * the inflated layout, while getSwipeBackLayout and findViewById return null until it exists.
 */
package com.yx.libs.swipebacklayout.lib.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;

import com.aldenex.smartinput.R;

import com.yx.libs.swipebacklayout.lib.SwipeBackLayout;
import com.yx.libs.swipebacklayout.lib.SwipeBackUtils;

/**
 * base swipe back activity delegate implements
 */
public class SwipeBackHelper {
    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Searches only inside the inflated swipe layout and returns null before initSwipeBack has
     * run.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void initSwipeBack() {
        // The window and decor backgrounds are cleared before the layout is inflated.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        // Inflated with no parent; it joins the activity's views only in attachToActivity.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.wx_swipeback_layout, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollOverThreshold() {
            }
            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Runs on every edge touch, not once per activity; the other two listener
                // callbacks are left empty.
                SwipeBackUtils.convertActivityToTranslucent(activity);
            }
            @Override
            public void onScrollStateChange(int state, float percent) {
            }
        });

    }

    public void attachToActivity() {
        swipeBackLayout.attachToActivity(activity);
    }

}

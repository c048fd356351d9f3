/*
 * Base activity that adds a swipe-back layout through SwipeBackHelper. onCreate builds the helper
 * and inflates the layout, onPostCreate attaches the layout to the activity, and findViewById
 * falls back to that layout.
 */
package com.yx.libs.swipebacklayout.lib.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.yx.libs.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so getSwipeBackLayout called before then throws a
     * NullPointerException.
     */
    private SwipeBackHelper swipeBackHelper;

    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        View v = super.findViewById(id);
        // fall back to the swipe back layout for views outside the content
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return (T) v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper( this );
        swipeBackHelper.initSwipeBack();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate( savedInstanceState );
        // The attach step relies on initSwipeBack having already run, and onCreate always comes
        // before onPostCreate.
        swipeBackHelper.attachToActivity();
    }

}

/*
 * LinearLayoutManager whose horizontal scrolling can be switched off at run time through
 * setScrollEnabled.
 */
package com.aldenex.smartinput.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so the manager scrolls normally until setScrollEnabled(false) is called.
     */
    private boolean scrollEnabled = true ;
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }


    public boolean getScrollEnabled() {
        return scrollEnabled;
    }

    //关闭滚动时不允许滚动
    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }
}

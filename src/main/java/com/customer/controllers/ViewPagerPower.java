/*
 * A ViewPager whose user swiping can be switched off and whose one-argument setCurrentItem
 * animates or jumps according to a stored flag.
 */
package com.customer.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerPower extends ViewPager {
    private boolean scrollAnimEnabled = true; // 更换上一页或者下一页是否保持动画效果, 默认为保持
    private boolean scrollEnabled = true; // 是否允许滑动

    public ViewPagerPower(Context context) {
        super(context);
    }

    public ViewPagerPower(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 更换getCurrentItem()至目标index.
     *
     * @param index 目标index.
     */
    @Override
    public void setCurrentItem(int index, boolean smoothScroll) {
        super.setCurrentItem(index, smoothScroll);
    }

    public void setScrollAnim(boolean scroll) {
        this.scrollAnimEnabled = scroll;
    }

    /**
     * 设置viewpager是否可以滑动
     */
    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the pager never takes over a gesture, so
        // child views keep receiving touches.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming touches here stops drag paging, while setCurrentItem can still change
        // pages from code.
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload uses scrollAnimEnabled; the two-argument form keeps the caller's own
        // flag.
        super.setCurrentItem(item, scrollAnimEnabled);
    }
}

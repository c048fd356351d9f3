package com.customer.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerPowerTest {

    @Test
    public void disabledPagerIgnoresSwipesButStillChangesPagesFromCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPagerPower pager = new ViewPagerPower(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object o) { return view == o; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object o) {
                container.removeView((View) o);
            }
        });
        pager.setScrollEnable(false);

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));

        pager.setScrollAnim(false);
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }
}

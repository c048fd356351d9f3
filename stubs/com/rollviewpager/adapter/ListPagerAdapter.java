package com.rollviewpager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RollViewPager's list adapter: one page per item, each page's view made by getView.
 */
public abstract class ListPagerAdapter<T> extends PagerAdapter {
    protected final Context context;
    private final List<T> items = new ArrayList<>();

    public ListPagerAdapter(Context context) {
        this.context = context;
    }

    public abstract View getView(ViewGroup container, int position);

    public void setData(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

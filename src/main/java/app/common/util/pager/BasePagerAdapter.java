/*
 * A ViewPager adapter with one page per list item, where subclasses build each page view from its
 * item. The adapter keeps the caller's list, so the page count follows that list. The object
 * returned for each position is the page view itself, which is why the identity check and removal
 * by view work.
 */
package app.common.util.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 每项数据一页的 PagerAdapter，子类用 createView 生成页面
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    /**
     * The caller's list is kept, not copied; after changing it the caller must call
     * notifyDataSetChanged, as PagerAdapter requires.
     */
    protected final List<T> items;

    public BasePagerAdapter(List<T> items) {
        this.items = items;
    }

    public abstract View createView(Context context, int position, T data);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(container.getContext(), position, items.get(position));
        // The page must be added to the container here, because the pager does not attach the
        // returned object itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view as the page's key
        // object.
        return view == object;
    }
}

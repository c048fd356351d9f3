package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Stand-in for MagicIndicator's CommonNavigator: a scrolling row of the adapter's title views with
 * its indicator drawn over them; the selected title is marked and scrolled into view.
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleLayout;
    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        titleLayout = new LinearLayout(context);
        content.addView(titleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Titles and indicator are built only here; the library's CommonNavigatorAdapter also offers
     * notifyDataSetChanged to rebuild them, which this stub lacks.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titleLayout.removeAllViews();
        if (indicator != null) {
            content.removeView((View) indicator);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titleLayout.addView((View) title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        onPageScrolled(selected, 0);
    }

    /**
     * Takes no pixel offset, unlike the library's onPageScrolled(int, float, int), and title views
     * get no onEnter or onLeave calls while scrolling, as the library's IPagerTitleView does.
     */
    public void onPageScrolled(int position, float positionOffset) {
        if (indicator != null && position < titleLayout.getChildCount()) {
            View from = titleLayout.getChildAt(position);
            View to = titleLayout.getChildAt(Math.min(position + 1, titleLayout.getChildCount() - 1));
            indicator.onPageScrolled(from, to, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        if (adapter == null || position >= titleLayout.getChildCount()) {
            return;
        }
        ((IPagerTitleView) titleLayout.getChildAt(selected)).onDeselected(selected, adapter.getCount());
        selected = position;
        View title = titleLayout.getChildAt(position);
        ((IPagerTitleView) title).onSelected(position, adapter.getCount());
        onPageScrolled(position, 0);
        scrollView.smoothScrollTo(title.getLeft() - (getWidth() - title.getWidth()) / 2, 0);
    }
}

/*
 * Supplies the tab strip of a MagicIndicator CommonNavigator from a list of EmojiInfo and keeps it
 * in step with a ViewPager in both directions. Tapping a tab moves the pager to that index. The
 * pager's page events are forwarded to the indicator, so the line and titles follow swipes. The
 * constructor registers that pager listener, so each new instance adds one more listener to the
 * same pager.
 */
package com.aldenex.smartinput.adapters;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.util.DensityUtil;
import app.util.LogUtil;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.EmojiInfo;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class EmojiTabAdapter extends net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Held by reference, not copied. Later changes to the caller's list show up the next time the
     * navigator asks for the count or titles.
     */
    private List<EmojiInfo> emojis;

    public EmojiTabAdapter(ViewPager viewPager, MagicIndicator indicator, List<EmojiInfo> list) {
        this.viewPager = viewPager;
        this.indicator = indicator;
        this.emojis = list;
        bindViewPager();
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
        net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator lineIndicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
        lineIndicator.setMode(net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_WRAP_CONTENT);
        lineIndicator.setColors(ContextCompat.getColor(context, R.color.colorAccent));
        // Sizes are given in dp and converted to pixels with DensityUtil, so the line keeps its
        // proportions across screen densities.
        lineIndicator.setYOffset(DensityUtil.dpToPx(context, 10.0F));
        lineIndicator.setRoundRadius(DensityUtil.dpToPx(context, 35.0F));
        return lineIndicator;
    }

    @Override
    public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
        return createTitleView(context, index);
    }

    private net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView createTitleView(Context context, final int index) {
        net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView titleTab = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView(context);
        // Uses the same accent color as the indicator line built in getIndicator.
        titleTab.setClipColor(ContextCompat.getColor(context, R.color.colorAccent));
        // index comes from the same list whose size getCount() reports, so it stays within emojis.
        titleTab.setText(emojis.get(index).name);
        titleTab.setTextColor(ContextCompat.getColor(context, R.color.txt_bottom_default));
        titleTab.setTextSize(DensityUtil.dpToPx(context, 12.0F));
        titleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pager is changed here; the indicator then updates through the page
                // listener added in bindViewPager.
                viewPager.setCurrentItem(index);
                LogUtil.debug("viewPager------------>" + index);
            }
        });
        return titleTab;
    }

    /**
     * All three page callbacks are forwarded unchanged. The indicator gets the scroll offsets, not
     * just the selected page, so it can animate between tabs.
     */
    private void bindViewPager() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}

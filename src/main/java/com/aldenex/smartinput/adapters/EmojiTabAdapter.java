package com.aldenex.smartinput.adapters;

import android.content.Context;
import android.view.View;

import androidx.core.content.a_2;
import androidx.viewpager.widget.ViewPager;

import app.util.DensityUtil;
import app.util.LogUtil;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.EmojiInfo;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Supplies one tab per EmojiInfo to a MagicIndicator and keeps it in step with a ViewPager both
 * ways: a tab click moves the pager, and pager events move the indicator.
 */
public class EmojiTabAdapter extends net.lucode.hackware.magicindicator.f.c.b.a_2 {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private List<EmojiInfo> emojis;

    public EmojiTabAdapter(ViewPager viewPager, MagicIndicator indicator, List<EmojiInfo> list) {
        this.viewPager = viewPager;
        this.indicator = indicator;
        this.emojis = list;
        bindViewPager();
    }

    @Override
    public int a() {
        return emojis.size();
    }

    @Override
    public net.lucode.hackware.magicindicator.f.c.b.c_2 a(Context context) {
        net.lucode.hackware.magicindicator.f.c.c.a_2 indicator = new net.lucode.hackware.magicindicator.f.c.c.a_2(context);
        indicator.setMode(1);
        indicator.setColors(a_2.a(context, R.color.colorAccent));
        // Offsets and sizes are given in dp and converted to pixels for the current screen
        // density.
        indicator.setYOffset(DensityUtil.dpToPx(context, 10.0F));
        indicator.setRoundRadius(DensityUtil.dpToPx(context, 35.0F));
        return indicator;
    }

    @Override
    public net.lucode.hackware.magicindicator.f.c.b.d_2 a(Context context, final int index) {
        return createTitleView(context, index);
    }

    private net.lucode.hackware.magicindicator.f.c.e.a_2 createTitleView(Context context, final int index) {
        net.lucode.hackware.magicindicator.f.c.e.a_2 titleTab = new net.lucode.hackware.magicindicator.f.c.e.a_2(context);
        titleTab.setClipColor(a_2.a(context, R.color.colorAccent));
        // index comes from the same list whose size a() reports, so it stays within emojis.
        titleTab.setText(emojis.get(index).name);
        titleTab.setTextColor(a_2.a(context, R.color.txt_bottom_default));
        titleTab.setTextSize(DensityUtil.dpToPx(context, 12.0F));
        titleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is fixed when the tab is created, so each tab always opens the same page.
                viewPager.setCurrentItem(index);
                LogUtil.debug("viewPager------------>" + index);
            }
        });
        return titleTab;
    }

    private void bindViewPager() {
        viewPager.a(new ViewPager.j() {
            @Override
            public void a(int position) {
                // Each pager callback is passed to the indicator unchanged, so its position and
                // scroll offset follow swipes.
                indicator.a(position);
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
                indicator.a(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void b(int state) {
                indicator.b(state);
            }
        });
    }
}

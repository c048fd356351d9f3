/*
 * Hosts three tabs in a ViewPager through BaseTabFragment: favorite bullets, custom bullets and
 * the user's voice list, in the order of tabTitles. onContentViewCreated creates the three
 * fragments and fills the list that createFragments returns. applyCheckedState switches edit or
 * delete mode on all three pages at once. lazyLoad forwards to whichever child is currently shown,
 * and showVoiceTab jumps to the voice page after a short delay.
 */
package com.aldenex.smartinput.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.base.BaseFragment;
import app.ui.base.BaseTabFragment;
import app.util.DensityUtil;

import com.function.libs.beans.Size;
import com.function.libs.beans.TextSize;
import com.aldenex.smartinput.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音模块
 */
public class VoiceTabsFragment extends BaseTabFragment {

    // 收藏布局
    private LanguageBulletFragment favoritesFragment;
    // 自定义布局
    private CustomBulletFragment customFragment;
    // 语音布局
    private VoiceListFragment voiceFragment;
    // 选项卡标题
    private String[] tabTitles = {"收藏字弹", "自定义字弹", "我的语音"};
    // Fragment 列表
    List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Switches to page 2, the voice list, after 500 ms if the lazy load is still pending and after
     * 300 ms otherwise.
     */
    public void showVoiceTab() {
        int delay = 0;
        if (isLazyLoadPending()) {
            delay = 500;
        } else {
            delay = 300;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getViewPager().setCurrentItem(2);
            }
        }, delay);
    }

    // 点击编辑
    public void applyCheckedState(boolean checked, MenuItem editMenu) {
        // When checked, the current page's fragment is switched first, and then all three are
        // switched on; unchecking turns all three off.
        if (checked) {
            Fragment fragment = getPagerAdapter().getItem(getViewPager().getCurrentItem());
            if (fragment instanceof LanguageBulletFragment) {
                favoritesFragment.setDeleteMode(true);
            } else if (fragment instanceof CustomBulletFragment) {
                customFragment.setEditMode(true);
            }
            favoritesFragment.setDeleteMode(true);
            customFragment.setEditMode(true);
            voiceFragment.setDeleteMode(true);
        } else {
            favoritesFragment.setDeleteMode(false);
            customFragment.setEditMode(false);
            voiceFragment.setDeleteMode(false);
        }
    }

    @Override
    protected List<BaseFragment> createFragments() {
        return fragments;
    }

    @Override
    protected int getIndicatorRatio() {
        return 4;
    }

    @Override
    protected TextSize getTextSizes() {
        return new TextSize(13, 14);
    }

    @Override
    protected int getNavBarBackground() {
        return R.color.paletteYellow;
    }

    @Override
    protected Size getTabSize() {
        // Two thirds of the screen width, so a 1080px-wide screen gives 720px, by 40dp high.
        int width = DensityUtil.getScreenSize(activity).width * 2 / 3;
        int height = DensityUtil.dpToPx(activity, 40.0F);
        Size size = new Size(width, height);
        return size;
    }

    @Override
    protected int getTabCount() {
        return tabTitles.length;
    }

    @Override
    protected int getTabLayoutRes() {
        return R.layout.view_tab_yellow;
    }

    @Override
    protected int getIndicatorBackground() {
        return R.drawable.selector_yellow_indicator;
    }

    @Override
    protected String[] getTabTitles() {
        return tabTitles;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);

        favoritesFragment = new LanguageBulletFragment();
        customFragment = new CustomBulletFragment();
        Bundle bundle = new Bundle();
        // The custom fragment receives its own tab title, "自定义字弹", as its category.
        bundle.putString("category", getTabTitles()[1]);
        customFragment.setArguments(bundle);
        voiceFragment = new VoiceListFragment();
        fragments.add(favoritesFragment);
        fragments.add(customFragment);
        fragments.add(voiceFragment);
        setCacheFragments(false);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown.
        getViewPager().setOffscreenPageLimit(2);
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    @Override
    public void lazyLoad() {
        // Loads only the child on the current page, and only when this fragment's own lazy load is
        // no longer pending.
        if (!isLazyLoadPending()) {
            if (getViewPager().getCurrentItem() == 0) {
                favoritesFragment.lazyLoad();
            } else if (getViewPager().getCurrentItem() == 1) {
                customFragment.lazyLoad();
            } else if (getViewPager().getCurrentItem() == 2) {
                voiceFragment.lazyLoad();
            }
        }
        super.lazyLoad();
    }
}

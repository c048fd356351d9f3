/*
 * Shows two tabs, collected bullets and custom bullets, built by the tab base class from
 * createFragments, getTabTitles and the sizing and style hooks below. The edit menu item toggles a
 * delete mode on the collected page and an edit mode on the custom page. selectedItem remembers
 * the item while a mode is on, so that a page change can switch it off again.
 */
package com.aldenex.smartinput.activitys;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.function.libs.beans.Size;
import com.function.libs.beans.TextSize;
import app.util.DensityUtil;
import app.ui.base.BaseFragment;
import app.ui.base.BaseTabActivity;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.fragments.CustomBulletFragment;
import com.aldenex.smartinput.fragments.LanguageBulletFragment;
import com.aldenex.smartinput.helper.AnalyticsEvents;

import java.util.ArrayList;
import java.util.List;

public class MyLanguageBulletActivity extends BaseTabActivity {
    private LanguageBulletFragment bulletFragment;
    private CustomBulletFragment customBulletFragment;
    private String[] tabTitles = new String[]{"收藏字弹", "自定义字弹"};
    /**
     * Non-null only while a delete or edit mode is on.
     */
    private MenuItem selectedItem;

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        clearHomeClickListener();
        setTitle("我的字弹");
    }

    /**
     * Re-running the menu handler with the remembered item exits the mode: its icon is null, so
     * edit is false and the else branch restores the icon, clears this field and turns both modes
     * off.
     */
    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        if (selectedItem != null) {
            onOptionsItemSelected(selectedItem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the home menu, so this screen gets the same edit item.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            // As on the home screen, a shown icon means idle; clicking removes it and turns on the
            // mode for the visible page only.
            boolean edit = item.getIcon() != null;
            if (edit) {
                item.setIcon(null);
                selectedItem = item;
                Fragment fragment = getPagerAdapter().getItem(getViewPager().getCurrentItem());
                if (fragment instanceof LanguageBulletFragment) {
                    bulletFragment.setDeleteMode(true);
                } else if (fragment instanceof CustomBulletFragment) {
                    customBulletFragment.setEditMode(true);
                }
            } else {
                item.setIcon(R.drawable.icon_delete);
                selectedItem = null;
                // Leaving always resets both pages, whichever one was put into a mode.
                bulletFragment.setDeleteMode(false);
                customBulletFragment.setEditMode(false);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.onResumePage(this);
    }

    @Override
    protected List<BaseFragment> createFragments() {
        bulletFragment = new LanguageBulletFragment();
        customBulletFragment = new CustomBulletFragment();
        Bundle arguments = new Bundle();
        // The custom page is given its tab title, the second entry, as its "category" argument.
        arguments.putString("category", getTabTitles()[1]);
        customBulletFragment.setArguments(arguments);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(bulletFragment);
        fragments.add(customBulletFragment);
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
        return R.color.tab_divide;
    }

    @Override
    protected Size getTabSize() {
        // The tab strip spans two-thirds of the screen width; for example 1080 px gives 720 px,
        // with a 40 dp height converted to pixels.
        int tabWidth = DensityUtil.getScreenSize(activity).width * 2 / 3;
        int tabHeight = DensityUtil.dp2px(activity, 40.0F);
        return new Size(tabWidth, tabHeight);
    }

    @Override
    protected int getTabCount() {
        return tabTitles.length;
    }

    @Override
    protected int getTabLayoutRes() {
        return R.layout.top_tab_bullet;
    }

    @Override
    protected int getIndicatorBackground() {
        return R.drawable.tab_bullet;
    }

    @Override
    protected String[] getTabTitles() {
        return tabTitles;
    }
}

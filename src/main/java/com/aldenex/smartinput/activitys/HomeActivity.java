/*
 * Hosts the main screen: a five-page pager with a row of tab buttons, where button clicks
 * (onClick) and swipes (the page listener) both go through switchTab. switchTab updates the button
 * states, toolbar title and menu items, moves the pager, then asks the page to lazy-load 200 ms
 * later. Each page instance is kept in a field, which the adapter creates on demand and initViews
 * refills from the fragment manager after recreation. The first tab is chosen in
 * onCreateOptionsMenu, so the menu items exist before the first menu update. A background thread
 * also loads cached app info, and back must be pressed twice within two seconds to leave.
 */
package com.aldenex.smartinput.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.customer.controllers.TabButton;
import com.customer.controllers.ViewPagerPower;
import app.util.IntentUtils;
import app.util.SharedPrefs;
import com.helper.lib.cache.CacheUtils;
import app.common.util.permission.PermissionUtils;
import app.ui.base.BaseFragment;
import com.evlalor.info.AppInfo;
import com.umeng.commonsdk.UMConfigure;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.fragments.AboutFragment;
import com.aldenex.smartinput.fragments.HomeFragment;
import com.aldenex.smartinput.fragments.KeyboardEnableFragment;
import com.aldenex.smartinput.fragments.VoiceHomeFragment;
import com.aldenex.smartinput.fragments.VoiceTabsFragment;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.InputMethodUtil;
import com.aldenex.smartinput.helper.UmengConfig;
import com.yx.activitys.BaseHomeActivity;

public class HomeActivity extends BaseHomeActivity implements View.OnClickListener {
    /**
     * These indices are the pager positions used by getItem, and updateMenuItems relies on their
     * order, since search is shown for any index up to TAB_INDEX_FEATURED.
     */
    private final static int TAB_INDEX_KEYBOARD = 0;
    private final static int TAB_INDEX_FEATURED = 1;
    private final static int TAB_INDEX_VOICE_PACK = 2;
    private final static int TAB_INDEX_FAVORITE = 3;
    private final static int TAB_INDEX_ABOUT = 4;

    private FragmentManager fragmentManager;
    private TabPagerAdapter pagerAdapter;
    private ViewPagerPower pager;
    /**
     * Starts at -1 so the first switchTab call, with any index from 0 to 4, never takes the early
     * return.
     */
    private int currentTab = -1;

    private KeyboardEnableFragment keyboardFragment;
    private HomeFragment featuredFragment;
    private VoiceHomeFragment voicePackFragment;
    private VoiceTabsFragment favoriteFragment;
    private AboutFragment aboutFragment;

    private TabButton tabKeyboard;
    private TabButton tabFeatured;
    private TabButton tabVoicePack;
    private TabButton tabFavorite;
    private TabButton tabAbout;

    private MenuItem editItem;
    private MenuItem searchItem;
    private MenuItem clearItem;
    /**
     * Time of the last unconsumed back press; 0 means the first press always shows the hint.
     */
    private long lastBackTime = 0;

    private void setTabChecked(TabButton tabButton, boolean status) {
        tabButton.setIconStatus(status);
        tabButton.setTextColorStatus(status);
    }

    /**
     * Items are null until onCreateOptionsMenu has run, hence the checks; for example tab 0 or 1
     * shows search only, 2 shows clear only, 3 shows edit only and 4 shows none.
     */
    private void updateMenuItems(int index) {
        if (editItem != null) {
            editItem.setVisible(index == TAB_INDEX_FAVORITE);
        }
        if (searchItem != null) {
            searchItem.setVisible(index <= TAB_INDEX_FEATURED);
        }
        if (clearItem != null) {
            clearItem.setVisible(index == TAB_INDEX_VOICE_PACK);
        }
    }

    private void switchTab(int tabIndex) {
        // Besides skipping redundant work, this return ends the loop started by setCurrentItem
        // below, which fires onPageSelected and calls back in with the same index.
        if (currentTab == tabIndex) {
            return;
        }
        // Must be set before setCurrentItem so the re-entrant call from the page listener sees the
        // new tab and returns at once.
        currentTab = tabIndex;
        resetTabs();
        showTabPage(tabIndex);
        pager.setCurrentItem(currentTab);
        // getItem returns the cached page held in a field rather than a new one, so lazyLoad
        // reaches the instance the pager shows.
        final Fragment fragment = pagerAdapter.getItem(currentTab);
        if (fragment instanceof BaseFragment) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((BaseFragment) fragment).lazyLoad();
                }
            }, 200);
        }
    }

    /**
     * An index outside 0 to 4 checks no button and keeps the old title, but still updates the
     * menu.
     */
    private void showTabPage(int tabIndex) {
        String title = null;
        switch (tabIndex) {
            case TAB_INDEX_KEYBOARD:
                setTabChecked(tabKeyboard, true);
                title = "激活键盘";
                break;
            case TAB_INDEX_FEATURED:
                setTabChecked(tabFeatured, true);
                title = "精选字弹";
                break;
            case TAB_INDEX_VOICE_PACK:
                setTabChecked(tabVoicePack, true);
                title = "语音包";
                break;
            case TAB_INDEX_FAVORITE:
                setTabChecked(tabFavorite, true);
                title = "我的收藏";
                break;
            case TAB_INDEX_ABOUT:
                setTabChecked(tabAbout, true);
                title = "关于软件";
                break;
        }
        if (title != null) {
            setTitle(title);
        }
        updateMenuItems(tabIndex);
    }

    /**
     * Clearing all five first means that after showTabPage exactly one button is checked.
     */
    private void resetTabs() {
        setTabChecked(tabKeyboard, false);
        setTabChecked(tabFeatured, false);
        setTabChecked(tabVoicePack, false);
        setTabChecked(tabFavorite, false);
        setTabChecked(tabAbout, false);
    }

    /**
     * Views must be looked up before listeners are attached, and the adapter set before the page
     * listener. In onPageSelected the listener sends the pager's current item through switchTab, so a swipe
     * updates the tab buttons, title and menu just as a click does.
     */
    private void initViews() {
        setSwipeBackEdgeTracking(false);
        removeToolbarElevation();
        pager = (ViewPagerPower) findViewById(R.id.home_pager);
        tabKeyboard = (TabButton) findViewById(R.id.tab_keyboard);
        tabFeatured = (TabButton) findViewById(R.id.tab_featured);
        tabVoicePack = (TabButton) findViewById(R.id.tab_voice_pack);
        tabFavorite = (TabButton) findViewById(R.id.tab_favorite);
        tabAbout = (TabButton) findViewById(R.id.tab_about);

        tabKeyboard.setOnClickListener(this);
        tabFeatured.setOnClickListener(this);
        tabVoicePack.setOnClickListener(this);
        tabFavorite.setOnClickListener(this);
        tabAbout.setOnClickListener(this);

        // The manager is also handed to the adapter below, which adds the pages it returns from
        // getItem.
        fragmentManager = getSupportFragmentManager();
        // A recreated activity gets its pages back from the fragment manager, and the pager shows
        // those without calling getItem, so the fields must hold the restored pages.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof KeyboardEnableFragment) {
                keyboardFragment = (KeyboardEnableFragment) fragment;
            } else if (fragment instanceof HomeFragment) {
                featuredFragment = (HomeFragment) fragment;
            } else if (fragment instanceof VoiceHomeFragment) {
                voicePackFragment = (VoiceHomeFragment) fragment;
            } else if (fragment instanceof VoiceTabsFragment) {
                favoriteFragment = (VoiceTabsFragment) fragment;
            } else if (fragment instanceof AboutFragment) {
                aboutFragment = (AboutFragment) fragment;
            }
        }
        // With this behavior only the visible page is resumed; the others stop at started, which
        // matters to pages that react to onResume.
        pagerAdapter = new TabPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Reads the pager's own position, which here equals the selected index passed in.
                int position = pager.getCurrentItem();
                switchTab(position);
            }
        });
        initServices();
    }

    /**
     * Does work that needs no views: the cached response is read and parsed into AppInfo off the
     * main thread, and only the update and dictionary reset are posted back. Analytics setup is
     * done only when READ_PHONE_STATE is already granted; this method requests nothing.
     */
    private void initServices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String key = CacheUtils.createCacheKey();
                final String response = CacheUtils.loadCached(activity, key, 0);
                final AppInfo info = AppInfo.setAppInfo(activity, response);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppInfo.updateApp(activity, info);
                        AppDataUtils.resetDictionary(activity);
                    }
                });
            }
        }).start();
        if (PermissionUtils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            UmengConfig umengConfig = UmengConfig.getInstance(activity);
            UMConfigure.init(activity, umengConfig.appKey, umengConfig.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
        AnalyticsEvents.logAppInit(activity);
        // Stores a flag under the key "MainActivity" in shared preferences.
        SharedPrefs.saveFlag(activity, "MainActivity", true);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        int index;

        // Maps each tab button id to its page index; clicks from any other view are ignored.
        switch (id) {
            case R.id.tab_keyboard:
                index = TAB_INDEX_KEYBOARD;
                break;
            case R.id.tab_featured:
                index = TAB_INDEX_FEATURED;
                break;
            case R.id.tab_voice_pack:
                index = TAB_INDEX_VOICE_PACK;
                break;
            case R.id.tab_favorite:
                index = TAB_INDEX_FAVORITE;
                break;
            case R.id.tab_about:
                index = TAB_INDEX_ABOUT;
                break;
            default:
                return;
        }
        switchTab(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Menu fields are filled here, and the menu update done by switchTab below only takes
        // effect once they exist.
        editItem = menu.findItem(R.id.action_edit);
        // Html.fromHtml wraps the title in a font tag so it is drawn in red (#f10a30).
        Spanned title = Html.fromHtml("<font color='#f10a30'>" + "<normal>" + "取消删除" + "</normal>" + "</font>");//设置红色
        editItem.setTitle(title);
        searchItem = menu.findItem(R.id.action_search);
        clearItem = menu.findItem(R.id.action_clear);
        // Opens on the featured tab only when this input method is both enabled and the default,
        // and otherwise on the keyboard setup tab.
        int index = InputMethodUtil.isInputMethodEnabled(activity) && InputMethodUtil.isDefaultInputMethod(activity) ? TAB_INDEX_FEATURED : TAB_INDEX_KEYBOARD;
        switchTab(index);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at 10000 ms shows the toast and stores 10000; a second at 11500
            // ms is 1500 apart and finishes, but one at 12500 ms is 2500 apart and shows the toast
            // again. Returning true consumes the key, so the default back handling never runs.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            // The icon doubles as the mode flag: a shown icon means not editing, so this click
            // removes it and enters edit mode, and the next click restores it and leaves.
            boolean edit = item.getIcon() != null;
            if (edit) {
                editItem.setIcon(null);
            } else {
                editItem.setIcon(R.drawable.icon_delete);
            }
            editItem.setChecked(edit);
            favoriteFragment.applyCheckedState(edit, editItem);
        } else if (id == R.id.action_search) {
            startActivity(IntentUtils.createIntent(activity, SearchInputActivity.class));
        } else if (id == R.id.action_clear) {
            // performClick goes through onClick to switch to the favourites tab before that
            // fragment turns to its voice page.
            tabFavorite.performClick();
            favoriteFragment.showVoiceTab();
        }
        // Handled items still go to the base class as well, and its result is returned.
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

    /**
     * Exactly five pages; getItem creates each page once and caches it in the activity's fields so
     * that switchTab and the menu handlers act on the same instances.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case TAB_INDEX_KEYBOARD:
                    if (keyboardFragment == null) {
                        keyboardFragment = new KeyboardEnableFragment();
                    }
                    fragment = keyboardFragment;
                    break;
                case TAB_INDEX_FEATURED:
                    if (featuredFragment == null) {
                        featuredFragment = new HomeFragment();
                    }
                    fragment = featuredFragment;
                    break;
                case TAB_INDEX_VOICE_PACK:
                    if (voicePackFragment == null) {
                        voicePackFragment = new VoiceHomeFragment();
                    }
                    fragment = voicePackFragment;
                    break;
                case TAB_INDEX_FAVORITE:
                    if (favoriteFragment == null) {
                        favoriteFragment = new VoiceTabsFragment();
                    }
                    fragment = favoriteFragment;
                    break;
                case TAB_INDEX_ABOUT:
                    if (aboutFragment == null) {
                        aboutFragment = new AboutFragment();
                    }
                    fragment = aboutFragment;
                    break;
            }
            // Positions outside 0 to 4 yield null.
            return fragment;
        }
    }
}

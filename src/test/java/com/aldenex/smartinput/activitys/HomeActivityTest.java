/*
 * Runs HomeActivity against the local content server with the required permissions granted. setUp
 * saves the server address as the base URL before building Home, so Home's first fetches go to
 * that server. The tab helper clicks a tab, advances the looper by 300 ms and checks the title and
 * the visibility of the edit, search and clear menu items. The tests walk through the five tabs
 * and the double back press, and check that the voice list still follows favourite changes after a
 * tour of the pager. They also check what each About row starts, and that a recreated Home loads
 * only the one featured page it shows.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenex.server.ContentServer;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;
import com.aldenex.smartinput.fragments.HomeFragment;
import com.aldenex.smartinput.fragments.VoiceTabsFragment;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.aldenex.smartinput.helper.VoiceFavoritesStore;
import com.customer.controllers.ViewPagerPower;

import app.common.util.permission.PermissionUtils;
import app.util.http.HttpCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Home: five tabs with their titles and menu items, back twice to leave; the About tab's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The activity is built in setUp, and aRecreatedHomeLoadsThePagesItShows replaces it with its
     * recreated instance.
     */
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        int port = ContentServer.start(0);
        context.getSharedPreferences(HttpCacheUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(HttpCacheUtils.KEY_BASE_URL, "http://127.0.0.1:" + port + "/").commit();
        // as the launch leaves them: all granted, so Home starts Umeng's analytics
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.REQUIRED_PERMISSIONS);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // This runs what Home posted to the main looper during setup before any test acts.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    /**
     * edit, search and clear give the expected visibility of the three menu items on that tab.
     */
    private void tab(int id, String title, boolean edit, boolean search, boolean clear) {
        activity.findViewById(id).performClick();
        // 300 ms of looper time lets the page switch and the menu rebuild run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(title, activity.getTitle().toString());
        assertEquals(edit, menu.findItem(R.id.action_edit).isVisible());
        assertEquals(search, menu.findItem(R.id.action_search).isVisible());
        assertEquals(clear, menu.findItem(R.id.action_clear).isVisible());
    }

    @Test
    public void fiveTabsTheirMenusAndBackTwiceToLeave() throws Exception {
        // Umeng's start finds its ID companion and shows no error toast (it would from its own thread)
        Thread.sleep(500);
        // The real half-second sleep gives the start's own thread time to post a toast, if it were
        // going to.
        assertEquals(0, ShadowToast.shownToastCount());
        // the keyboard is not active yet, so Home opens on the activation tab
        assertEquals("激活键盘", activity.getTitle().toString());
        tab(R.id.tab_featured, "精选字弹", false, true, false);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(SearchInputActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tab(R.id.tab_voice_pack, "语音包", false, false, true);
        // On the voice-pack tab the clear item moves Home to the favourites page, which the new
        // title confirms.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("我的收藏", activity.getTitle().toString());
        tab(R.id.tab_favorite, "我的收藏", true, false, false);
        // onOptionsItemSelected is called directly, and the menu is then read again to see its
        // rebuilt state.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_edit));
        // edit mode: the delete icon gives way to the red "取消删除"
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_edit).getIcon());
        tab(R.id.tab_about, "关于软件", false, false, false);
        tab(R.id.tab_keyboard, "激活键盘", false, true, false);

        // The first back press only warns and keeps Home open. A second press, with no time
        // advanced in between, finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touringTheTabsKeepsMyVoiceListening() throws Exception {
        VoiceNavigationInfo pack = VoicePacksTest.pack(102, "开黑语音", 5, false);
        // The favourite is stored before the voice list loads, so the list includes it.
        VoiceFavoritesStore.addFavorite(context, pack);
        // the clear item opens "my voice", which loads its packs
        tab(R.id.tab_favorite, "我的收藏", true, false, false);
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        // 1.5 s of looper time lets the voice packs load.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // tab taps, and swipes (pages 2, 3) through the pager, each switch settled at once
        ViewPagerPower pager = activity.findViewById(R.id.home_pager);
        // With the scroll animation off, setCurrentItem settles at once.
        pager.setScrollAnim(false);
        // Values below 5 are page indexes for setCurrentItem. Resource ids are large positive
        // values, so the remaining entries are clicked as tab views.
        int[] tour = {R.id.tab_about, R.id.tab_voice_pack, R.id.tab_keyboard, R.id.tab_favorite, R.id.tab_featured,
                R.id.tab_featured, 2, 3, R.id.tab_featured, R.id.tab_favorite};
        for (int step : tour) {
            if (step < 5) {
                pager.setCurrentItem(step);
            } else {
                activity.findViewById(step).performClick();
            }
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        // Page 3 of the home pager is the voice tabs fragment, and its inner page 2 holds the list
        // that loaded the packs.
        VoiceTabsFragment tabs = (VoiceTabsFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        RecyclerView packs = tabs.getPagerAdapter().getItem(2).getView().findViewById(R.id.rv_navigation_list);
        // Four packs are listed, one of them the favourite added above. After it is removed and
        // the change is announced, the count must drop to three. That shows the list still follows
        // favourite changes after all the page switches.
        assertEquals(4, packs.getAdapter().getItemCount());
        VoiceFavoritesStore.removeFavorite(context, pack);
        LanguageBulletUtils.notifyFavoriteChanged(context, pack, null, false);
        ShadowLooper.idleMainLooper();
        assertEquals(3, packs.getAdapter().getItemCount());
    }

    @Test
    public void eachAboutRowStartsItsScreenOrIntent() {
        activity.findViewById(R.id.tab_about).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Each entry pairs a row title with what its click should start. The value is a class name
        // for an explicit intent, an action for an implicit one, or null where no activity starts.
        String[][] expected = {
                {"软件版本", null}, {"分享应用", "com.yx.share.YXShareActivity"}, {"市场评分", Intent.ACTION_VIEW},
                {"清理缓存", null}, {"键盘设置", InputSettingsActivity.class.getName()}, {"切换键盘", null},
                {"联系客服", OnlineServiceActivity.class.getName()}, {"帮助教程", HelpActivity.class.getName()},
                {"关于我们", AboutActivity.class.getName()}};
        for (int i = 0; i < expected.length; i++) {
            // Data row i sits at adapter position i + 1, and it is scrolled to first so that its
            // holder is bound.
            rows.scrollToPosition(i + 1);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i + 1);
            assertEquals(expected[i][0], ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
            row.itemView.performClick();
            // getNextStartedActivity consumes the intent, so each row is checked only against what
            // its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (expected[i][1] == null) {
                assertNull(expected[i][0], started);
            } else {
                // An implicit intent has no component, so its action is compared instead, and the
                // row title serves as the failure message.
                assertEquals(expected[i][0], expected[i][1],
                        started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
            }
        }

        // the help screen plays its tutorial videos
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView helpRows = help.findViewById(R.id.recyclerView);
        helpRows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = shadowOf(help).getNextStartedActivity();
        // The player is built from the very intent that the first help row started.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("字弹使用教程", player.getTitle().toString());
    }

    @Test
    public void aRecreatedHomeLoadsThePagesItShows() {
        // This builds a second Home, separate from the one made in setUp.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().findViewById(R.id.tab_featured).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Recreation restores the pager's fragments from saved state.
        controller.recreate();
        activity = controller.get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.tab_featured).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // the featured page the pager restored is the one that loads
        int shown = 0;
        // There must be exactly one HomeFragment, and it must have finished its lazy load. So the
        // restored page is neither doubled by a fresh one nor left waiting.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                assertFalse(((HomeFragment) page).isLazyLoadPending());
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}

/*
 * Runs the voice catalogue and pack pages against a ContentServer that each test starts and stops.
 * Before each test AppInfo is set to freeFrontCount 10 and watchAdsCount 3, and afterwards it is
 * reset. serve points HttpCacheUtils at the server and empties VoiceFavoritesStore's static map.
 * waitFor polls a condition while advancing the main looper, and pack and openPack build an entry
 * and open its page once the first clips have loaded. The tests cover category to pack navigation,
 * consistent VIP flags, paging, download and playback, stopping on pause, and VIP gating.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.util.http.HttpCacheUtils;

import com.aldenex.server.ContentServer;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.VoiceBarInfo;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;
import com.aldenex.smartinput.fragments.VoiceHomeFragment;
import com.aldenex.smartinput.helper.VoiceCacheUtils;
import com.aldenex.smartinput.helper.VoiceFavorites;
import com.aldenex.smartinput.helper.VoiceFavoritesStore;
import com.aldenex.smartinput.beans.VoiceAudioInfo;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.evlalor.info.AppInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import media.audio.AudioPlayer;
import media.audio.callback.AudioPlayerCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Voice catalogue and pack page: a category lists its packs, a pack page lists and pages its clips
 * from the server, a clip downloads into the voice cache and plays, VIP packs and clips ask first.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePacksTest {

    /**
     * The application context used by setUp, tearDown and the tests that need no activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        serve(context);
        // freeFrontCount here is the default; the VIP test lowers it to 1 so its second row falls
        // past the free clips.
        AppInfo.setAppInfo(context, "{\"freeFrontCount\": 10, \"watchAdsCount\": 3}");
    }

    @After
    public void tearDown() {
        // Resets the player, the reward-video fill, AppInfo and the server, all of which outlive a
        // single test, so one test's playback or ad setting cannot reach the next.
        AudioPlayer.getInstance().stop();
        TTAdSdk.fillRewardVideo(null);
        AppInfo.setAppInfo(context, "{}");
        ContentServer.stop();
    }

    /**
     * Starts the content server for the app, with a pack favourites store as a fresh process has it
     * (the store keeps its map in a static field, which outlives a test's files).
     */
    public static void serve(Context context) throws Exception {
        // start(0) returns the port actually in use, and that port becomes the cached base URL.
        int port = ContentServer.start(0);
        // commit writes synchronously, so the URL is stored before any activity built afterwards
        // reads it.
        context.getSharedPreferences(HttpCacheUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(HttpCacheUtils.KEY_BASE_URL, "http://127.0.0.1:" + port + "/").commit();
        // The map is reached by reflection and cleared, because as a static it keeps favourites
        // from an earlier test.
        Field cache = VoiceFavoritesStore.class.getDeclaredField("favoritesMap");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second wall-clock deadline, so a condition that never holds fails with "timed out"
        // instead of hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Sleeps in real time so background work such as downloads can progress, then advances
            // the paused main looper 20 ms so posted results are delivered.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static VoiceNavigationInfo pack(int id, String name, int count, boolean vip) {
        VoiceNavigationInfo info = new VoiceNavigationInfo();
        info.id = id;
        info.name = name;
        // An asset URI, so the logo loads without the server.
        info.logo = "file:///android_asset/voicepack/logo.png";
        info.count = count;
        info.isVip = vip;
        return info;
    }

    public static ShowVoiceDetailedActivity openPack(VoiceNavigationInfo info) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowVoiceDetailedActivity.class)
                .putExtra("navigationInfo", info);
        ShowVoiceDetailedActivity activity = Robolectric.buildActivity(ShowVoiceDetailedActivity.class, intent).setup().get();
        // Returns only after the first page of clips is in the adapter, so callers can assert on
        // data right away.
        waitFor(() -> adapter(activity).getData().size() > 0);
        return activity;
    }

    static BaseQuickAdapter<?, ?> adapter(android.app.Activity activity) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static View row(android.app.Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // position 0 of the recycler is the pack header
        return list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    @Test
    public void aCategoryListsItsPacksAndAPackOpensItsPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VoiceHomeFragment home = new VoiceHomeFragment();
        // commitNow attaches the fragment and creates its views at once, which lazyLoad and the
        // view lookups below rely on.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // lazyLoad is called directly, since nothing else in this test shows the fragment to the
        // user.
        home.lazyLoad();
        RecyclerView sections = host.findViewById(R.id.list_view);
        waitFor(() -> sections.getAdapter().getItemCount() > 10);
        // findViewById returns the first match in the list, which is the first section's title.
        TextView firstSection = sections.findViewById(R.id.title_text);
        assertEquals("最新", firstSection.getText().toString());
        assertTrue(((android.widget.GridView) host.findViewById(R.id.grid_view)).getChildCount() > 0);

        // The first section's more button opens ShowVoiceListActivity for category 0.
        sections.findViewById(R.id.more_layout).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowVoiceListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, ((VoiceBarInfo) started.getSerializableExtra("voiceBarInfo")).categoryId);

        ShowVoiceListActivity list = Robolectric.buildActivity(ShowVoiceListActivity.class, started).setup().get();
        RecyclerView packs = list.findViewById(R.id.router_voice_recycler_view);
        // Waits until three pack rows are bound with titles, because rows can be attached before
        // their text is set.
        waitFor(() -> packs.getChildCount() == 3 && packs.findViewById(R.id.voice_nav_title) != null);
        assertEquals("1.日常问候", ((TextView) packs.getChildAt(0).findViewById(R.id.voice_nav_title)).getText().toString());
        assertEquals("共12条语音，大小：38KB", ((TextView) packs.getChildAt(0).findViewById(R.id.voice_nav_info)).getText().toString());
        // Tapping the third pack opens its detail page with that pack's id, 102.
        packs.getChildAt(2).findViewById(R.id.voice_nav_content).performClick();
        started = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowVoiceDetailedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(102, ((VoiceNavigationInfo) started.getSerializableExtra("navigationInfo")).id);
    }

    @Test
    public void aPackHasOneVipStateInEveryCategory() {
        // Loads AppInfo from the server's app-info URL instead of the fixed value from setUp.
        AppInfo.setAppInfo(context, HttpCacheUtils.loadText(context, HttpCacheUtils.getAppInfoUrl()));
        Map<Integer, Boolean> vip = new HashMap<>();
        // Category numbers -1 through 10, twelve lists in all.
        for (int category = -1; category <= 10; category++) {
            for (VoiceNavigationInfo info : VoiceNavigationInfo.getVoiceNavigationInfoList(context,
                    VoiceNavigationInfo.getVoiceJson(context, category))) {
                // getOrDefault returns the pack's own flag the first time it is seen, so only a
                // later category disagreeing about the same id fails; the message names the pack.
                assertEquals(info.name, vip.getOrDefault(info.id, info.isVip), info.isVip);
                vip.put(info.id, info.isVip);
            }
        }
        // Guards against the loop passing trivially with no VIP pack anywhere.
        assertTrue(vip.containsValue(true));
    }

    @Test
    public void aPackPageListsItsClipsFromTheServerAndPagesOn() throws Exception {
        // Pack 101 has 12 clips, of which the first page holds 10.
        ShowVoiceDetailedActivity activity = openPack(pack(101, "日常问候", 12, false));
        BaseQuickAdapter<?, ?> adapter = adapter(activity);
        assertEquals(10, adapter.getData().size());
        assertTrue(((TextView) activity.findViewById(R.id.voice_detailed_count)).getText().toString().startsWith("共12条语音"));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Scrolling to the last row triggers the load-more module, which fetches the remaining 2.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getData().size() == 12);
        assertEquals("早上好", ((VoiceAudioInfo) adapter.getData().get(0)).name);
        assertEquals("收到", ((VoiceAudioInfo) adapter.getData().get(11)).name);
        // After 12 of 12 clips the load-more status must be End, so no further page is requested.
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    @Test
    public void aClipDownloadsIntoTheVoiceCacheAndPlaysASecondTapStopsIt() throws Exception {
        ShowVoiceDetailedActivity activity = openPack(pack(102, "开黑语音", 5, false));
        // The clip for row 1 of pack 102 is expected in the voice cache as 102_1.wav.
        File clip = new File(VoiceCacheUtils.getVoiceCachePath(activity), "102_1.wav");
        // ShadowMediaPlayer needs media info registered for the path before it can play it; 60
        // seconds keeps the clip playing throughout the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        row(activity, 1).findViewById(R.id.item_voice_audio_content).performClick();
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        // More than 44 bytes means data beyond a canonical WAV header, so something was actually
        // downloaded.
        assertTrue(clip.length() > 44);
        assertEquals(clip.getAbsolutePath(), AudioPlayer.getInstance().getCurrentPath());

        // A second tap on the playing row stops it; idling delivers the stop before the check.
        row(activity, 1).findViewById(R.id.item_voice_audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void leavingThePageStopsPlaybackStartedElsewhere() throws Exception {
        File clip = new File(VoiceCacheUtils.getVoiceCachePath(context), "101_0.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Intent intent = new Intent(context, ShowVoiceDetailedActivity.class).putExtra("navigationInfo", pack(101, "日常问候", 12, false));
        ActivityController<ShowVoiceDetailedActivity> page = Robolectric.buildActivity(ShowVoiceDetailedActivity.class, intent).setup();
        // Playback is started directly on the shared player, not from the page, to show that
        // pausing the page stops any current playback.
        AudioPlayer.getInstance().play(clip.getAbsolutePath(), new AudioPlayerCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(boolean success) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing the page must stop the player.
        page.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void vipPacksAndClipsAskForVipOrARewardAd() throws Exception {
        AppInfo.setAppInfo(context, "{\"freeFrontCount\": 1, \"watchAdsCount\": 3}");
        ShowVoiceDetailedActivity activity = openPack(pack(103, "节日快乐", 3, true));
        // A VIP pack shows the download layout, which is how it can be unlocked with an ad.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_collection_layout_download).getVisibility());

        // Favouriting a VIP pack brings up a members-only dialog whose positive button opens
        // GetVipActivity.
        activity.findViewById(R.id.voice_collection_layout_favorite).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("该语音包为会员专属"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GetVipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the ad stand-in fills nothing by itself
        activity.findViewById(R.id.voice_collection_layout_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VoiceFavoritesStore.isFavorite(activity, pack(103, "节日快乐", 3, true)));
        TTAdSdk.fillRewardVideo(true);
        // With a reward video filled, the same click ends with the pack stored as favourite, which
        // may take more than one looper pass.
        activity.findViewById(R.id.voice_collection_layout_download).performClick();
        waitFor(() -> VoiceFavoritesStore.isFavorite(activity, pack(103, "节日快乐", 3, true)));

        // a clip past the free ones can't be favourited
        row(activity, 1).findViewById(R.id.tab_favorite).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("该语音为会员专属"));
        assertEquals(0, VoiceFavorites.getFavoriteCount(activity));

        // a non-VIP user keeps at most 10 favourite clips
        for (int i = 0; i < 10; i++) {
            VoiceAudioInfo audio = new VoiceAudioInfo();
            audio.id = i;
            audio.name = "clip" + i;
            audio.url = "http://127.0.0.1/voice/clip/9_" + i + ".wav";
            VoiceFavorites.addFavorite(activity, audio);
        }
        // An eleventh favourite, even a free one, is refused with the limit message, and the count
        // stays at 10.
        row(activity, 0).findViewById(R.id.tab_favorite).performClick();
        assertEquals("非VIP会员最多收藏（10）个语音包，开通VIP会员无限制使用。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(10, VoiceFavorites.getFavoriteCount(activity));
    }
}

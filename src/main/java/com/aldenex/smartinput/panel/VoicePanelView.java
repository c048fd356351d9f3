/*
 * Builds a keyboard panel for browsing, previewing and sending voice clips. A horizontal bar of
 * fixed tabs drives a vertical category list, and the selected category drives a paged audio list.
 * Each step reads the current selection back from its adapter instead of keeping its own copy.
 * Tapping a clip row downloads it and previews it; tapping the row's button downloads it and sends
 * it through fileHelper after a volume check and a VIP check. The shared page counter must be set
 * to 1 before a fresh category load, and the views must be found before initViews wires the lists.
 */
package com.aldenex.smartinput.panel;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.customer.controllers.LoadingBar;
import com.customer.controllers.TabButton;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.VideoPlayActivity;
import com.aldenex.smartinput.adapters.VoiceAudioAdapter;
import com.aldenex.smartinput.adapters.VoiceBarAdapter;
import com.aldenex.smartinput.adapters.VoiceNavigationAdapter;
import com.aldenex.smartinput.beans.VoiceAudioInfo;
import com.aldenex.smartinput.beans.VoiceBarInfo;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;
import com.aldenex.smartinput.config.ToolbarItem;
import com.aldenex.smartinput.controllers.LoadingBarHolder;
import com.aldenex.smartinput.callback.VoiceBarCallback;
import com.aldenex.smartinput.callback.VoiceNavigationCallback;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.aldenex.smartinput.helper.VoiceCacheUtils;
import com.aldenex.smartinput.helper.VoiceFavoritesStore;
import com.aldenex.smartinput.helper.VoiceLoader;
import com.aldenex.smartinput.helper.VoiceSendStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Voice panel
 */
public class VoicePanelView extends ClipboardPanel {

    /**
     * Read only by getCurrentVolume, which measures the music stream before a send.
     */
    private AudioManager audioManager;
    private TabButton videoTabButton;
    private RecyclerView barList;
    private RecyclerView navList;
    private RecyclerView audioList;
    private ConstraintLayout tipLayout;
    private ImageView appIcon;
    private TextView tipText;
    private ImageButton closeButton3;
    private VoiceBarAdapter barAdapter;
    private VoiceNavigationAdapter navAdapter;
    private VoiceAudioAdapter audioAdapter;
    private LoadingBar loadingBar3;
    /**
     * Next page to request for paged categories. The bar and category callbacks reset it to 1, and
     * it advances only after a non-empty result. The value 1 also makes loadAudioList clear the
     * list and show the loading state.
     */
    private int page = 1;
    /**
     * Passed to both playVoice and sendVoice so preview and send share one playback state;
     * finishInput stops it.
     */
    media.audio.AudioPlayer voicePlayer = media.audio.AudioPlayer.getInstance();


    /**
     * Paired index by index with categoryNames to build the tab bar, 12 entries each, so both
     * arrays must keep the same length and order; the first pair becomes the tab loaded at
     * startup.
     */
    private static final int[] categoryIds = {1024, -1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    private static final String[] categoryNames = {
            "我的语音", "推荐语音", "女声日常", "男声日常", "吃鸡专用", "动漫卡通", "王者荣耀", "搞怪鬼畜",
            "网红主播", "影视人物", "偶像明星", "其它精选"};

    /**
     * bindListeners runs right after super, so by the end of construction the views are bound and
     * the first tab's categories and clips have been requested.
     */
    public VoicePanelView(Context context) {
        super(context);
        bindListeners();
    }

    /**
     * send voice
     */
    private void sendVoice(int position, File voiceFile, media.audio.AudioPlayer player, VoiceAudioInfo audio) {

        // A clip being previewed is stopped and its row highlight cleared before anything else,
        // even if the send is later refused.
        if (player.isPlaying()) {
            player.stop();
            audioAdapter.deselectItem();
        }

        // Sends below 30 percent are refused with a message. For example, 4 of 15 volume steps
        // gives 26 and is blocked, while 5 of 15 gives 33 and passes.
        int volume = getCurrentVolume();
        if (volume < 30) {
            String msg = "当前音量：" + volume + "%\n\n"
                    + "当前音量过小，发送语音包会没声音，建议把音量设置在40~70%为最佳。";
            showMessage("发送失败", msg);
            return;
        }

        VoiceNavigationInfo category = navAdapter.getSelectedItem();
        // The VIP check applies only to clips flagged isVip outside favorites categories. A true
        // result from checkVipAllowed ends the send before the tip is shown or the file is sent.
        if (!category.isFavorites && audio.isVip && checkVipAllowed("SendVoice")) {
            return;
        }

        VoiceBarInfo bar = barAdapter.getSelectedItem();

        // The tip and the send record are made before the file goes out, using the bar and
        // category selected at this moment.
        updateTip(bar, category, audio);

        fileHelper.sendFile(voiceFile);

        //anaylitics
        AnalyticsEvents.logSendVoice(context, this.getPackageName(), bar.name, category.name, audio.name, position);
    }


    /**
     * Shared by the row click and the button click; send picks sendVoice or playVoice once the
     * file is ready, and position indexes the audio adapter's current data.
     */
    private void downloadAudio(final int position, final boolean send) {

        final ProgressDialog progress = createProgressDialog("加数据，请稍等...");
        // The cancel button looks up the clip's URL at press time and cancels that download by
        // URL.
        progress.setButton(ProgressDialog.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling stops the download, so the clip is neither sent nor played.
                media.audio.download.AudioDownloader.getInstance().cancel(audioAdapter.getAudio(position).url);
                dialog.dismiss();
            }
        });
        progress.show();
        // Captured once so the download callbacks work on the same item that was requested.
        final VoiceAudioInfo audio = audioAdapter.getAudio(position);
        //download voice file, then send or play it
        String dir = VoiceCacheUtils.getVoiceCachePath(context);
        media.audio.download.AudioDownloader.getInstance().download(audio.url, dir, new media.audio.callback.AudioDownloadCallback() {
            @Override
            public void onProgress(int progressValue) {
                progress.setProgress(progressValue);
            }

            @Override
            public void onSuccess(File file) {
                // The dialog is dismissed on both success and failure. A failure shows a message.
                progress.dismiss();
                if (send) {
                    sendVoice(position, file, voicePlayer, audio);
                } else {
                    playVoice(position, file, voicePlayer, audio);
                }
            }

            @Override
            public void onFailure(Exception e) {
                progress.dismiss();
                showMessage("提示", "语音下载失败，请检查网络后重试。");
            }
        });
    }

    /**
     * Loads the category list for a tab from its JSON, replaces the navigation adapter's items,
     * then loads clips for the adapter's selection. Callers are responsible for the page value
     * used by that load.
     */
    private void loadNavigationList(VoiceBarInfo bar) {

        String jsonData = VoiceNavigationInfo.getVoiceJson(context, bar.categoryId);

        List<VoiceNavigationInfo> categories = VoiceNavigationInfo.getVoiceNavigationInfoList(context, jsonData);

        // 1024 is the "my voice" category
        if (bar.categoryId == 1024) {
            categories.addAll(VoiceFavoritesStore.loadFavorites(context));
        }

        // The replacement must happen before loadSelectedAudioList, which reads the adapter's
        // selected item.
        navAdapter.replaceItems(categories, 0);
        navList.smoothScrollToPosition(0);

        loadSelectedAudioList();
    }

    /**
     * Shows the tip, picks an icon or text by host package, records the send, and broadcasts it.
     */
    private void updateTip(VoiceBarInfo bar, VoiceNavigationInfo category, VoiceAudioInfo audio) {

        tipLayout.setVisibility(View.VISIBLE);

        // Two known host packages get an app icon; any other host sees the text instead.
        if (getPackageName().equals("com.tencent.mm")) {
            appIcon.setImageResource(R.drawable.ic_28_wechat);
            appIcon.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
        } else if (getPackageName().equals("com.tencent.mobileqq")) {
            appIcon.setImageResource(R.drawable.ic_28_qq);
            appIcon.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
        } else {
            appIcon.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
        }

        // Only one combination skips the send record: tab 1024 with non-favorites category 2. The
        // same category id under another tab, or any favorites category, is recorded.
        if (bar.categoryId != 1024 || category.id != 2 || category.isFavorites) {
            VoiceSendStore.addVoiceSend(context, audio);
        }

        LanguageBulletUtils.broadcastVoiceSend(context, category, audio, true);
    }

    /**
     * Used only by onVoiceUpdate to decide which categories reload on a data change.
     */
    private boolean isSpecialNavigation(VoiceNavigationInfo category) {
        return category.id == 3 || category.id == 2;
    }

    private void playVoice(int position, File voiceFile, media.audio.AudioPlayer player, VoiceAudioInfo audio) {

        // Comparing the player's path with this file's path makes a second tap on the same clip
        // stop it instead of restarting it.
        if (!player.getCurrentPath().equals(voiceFile.getAbsolutePath())) {

            // A different clip that is already playing is stopped first, so only one row is ever
            // highlighted.
            if (player.isPlaying()) {
                player.stop();
                audioAdapter.deselectItem();
            }
            // Player events drive the row: start selects it, progress updates it, and completion
            // clears the highlight whether or not playback succeeded.
            player.play(voiceFile.getAbsolutePath(), new media.audio.callback.AudioPlayerCallback() {
                @Override
                public void onProgress(int progress) {
                    audioAdapter.updateProgress(position, progress);
                }

                @Override
                public void onStart(media.audio.error.AudioError error) {
                    audioAdapter.selectItem(position);
                }

                @Override
                public void onComplete(boolean success) {
                    audioAdapter.deselectItem();
                }
            });

            VoiceBarInfo bar = barAdapter.getSelectedItem();
            VoiceNavigationInfo category = navAdapter.getSelectedItem();

            // Logged only when a new preview starts, not when a second tap stops one.
            AnalyticsEvents.logTryHeadVoice(context, bar.name, category.name, audio.name, position);
        } else {
            player.stop();
            audioAdapter.deselectItem();
        }
    }

    /**
     * Uses paged loading for favorites categories and for tabs other than 1024. Otherwise it makes
     * one unpaged request for the whole category.
     */
    private void loadAudioList(final VoiceNavigationInfo navigation) {

        if (page == 1) {
            // Playback is stopped on a fresh load only while the keyboard is active, so a clip
            // started elsewhere is not cut off.
            if (voicePlayer.isPlaying() && BaseKeyboardView.isActive()) {
                voicePlayer.stop();
                audioAdapter.deselectItem();
            }
            audioAdapter.clearItems();
            loadingBar3.showLoading();
        }

        VoiceBarInfo tab = barAdapter.getSelectedItem();
        if (navigation.isFavorites || tab.categoryId != 1024) {

            VoiceLoader.loadVoicePackItems(
                    this,
                    navigation.id,
                    page,
                    new VoiceLoader.VoiceListListener() {
                        @Override
                        public void onLoaded(List<VoiceAudioInfo> audioList, int cateid, int event) {
                            // Results are dropped when their category id no longer matches the
                            // selection, so a slow reply for an earlier category cannot overwrite
                            // the list.
                            VoiceNavigationInfo currentCate = navAdapter.getSelectedItem();
                            if (currentCate.id != cateid) {
                                return;
                            }
                            // event 1: first page
                            if (audioList.size() > 0) {
                                // Event 1 replaces the list and later events append. The page
                                // counter moves on only after non-empty results, so an empty reply
                                // leaves it in place for a retry.
                                if (event == 1) {
                                    audioAdapter.setList(audioList);
                                } else {
                                    audioAdapter.addData(audioList);
                                }
                                page++;

                                // The branch depends on exact equality with currentCate.count, so
                                // a count that differs by any amount keeps loading more pages.
                                if (audioAdapter.getData().size() == currentCate.count) {
                                    audioAdapter.getLoadMoreModule().loadMoreEnd(true);
                                } else {
                                    audioAdapter.getLoadMoreModule().loadMoreComplete();
                                }

                            } else {

                                // An empty first page shows the failure view with its reload hook.
                                // An empty later page ends load-more, which also stops paging when
                                // the list size never matches the count.
                                if (event == 1) {
                                    loadingBar3.showLoadFailed();
                                    audioAdapter.getLoadMoreModule().loadMoreFail();
                                } else {
                                    audioAdapter.getLoadMoreModule().loadMoreEnd();
                                }
                            }
                        }
                    }
            );
        } else {
            VoiceLoader.loadNavigationVoices(this, navigation, new VoiceLoader.VoiceListListener() {
                @Override
                public void onLoaded(List<VoiceAudioInfo> audioList, int cateid, int event) {
                    // Compared with the category captured at request time, not the current
                    // selection as in the paged branch.
                    if (navigation.id != cateid) {
                        return;
                    }

                    if (audioList.size() > 0) {
                        // The whole list arrives at once, so load-more is ended immediately and
                        // the page counter is untouched.
                        audioAdapter.setList(audioList);
                        audioAdapter.getLoadMoreModule().loadMoreEnd(true);
                    } else {
                        // An empty result shows the null state rather than the failure view.
                        loadingBar3.showNullState();
                        audioAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                }
            });
        }
    }

    /**
     * Integer percentage of the music stream, truncated. For example, 7 of 15 gives 0.466, which
     * becomes 46.
     */
    private int getCurrentVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float percentage = (float) current / max;
        return (int) (percentage * 100);
    }

    /**
     * Sets up the three lists in dependency order and loads the first tab last, because that load
     * uses navAdapter, audioAdapter and loadingBar3.
     */
    private void initViews() {

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);

        barList.setLayoutManager(llm);

        barAdapter = new VoiceBarAdapter(R.layout.voice_bar_item_view);
        barList.setAdapter(barAdapter);

        List<VoiceBarInfo> bars = VoiceBarInfo.getVoiceBarInfoList(categoryNames, categoryIds);
        barAdapter.addData(bars);
        barAdapter.setVoiceBarCallback(new VoiceBarCallback() {
            @Override
            public void onVoiceBar(VoiceBarInfo bar, int position) {
                page = 1;
                loadNavigationList(bar);
            }
        });

        navList.setLayoutManager(new LinearLayoutManager(context));

        navAdapter = new VoiceNavigationAdapter(R.layout.voice_nav_item_view);
        navList.setAdapter(navAdapter);

        navAdapter.setVoiceNavigationCallback(new VoiceNavigationCallback() {
            @Override
            public void onVoiceNavigation(VoiceNavigationInfo category, int position) {
                page = 1;
                loadAudioList(category);
            }
        });

        audioList.setLayoutManager(new LinearLayoutManager(context));

        audioAdapter = new VoiceAudioAdapter(R.layout.voice_list_item);

        // The holder's view becomes the audio list's empty view, so loading, failure and null
        // states appear in place of the rows.
        LoadingBarHolder loadingBarHolder = new LoadingBarHolder(context);

        View loading = loadingBarHolder.getView();
        loadingBar3 = loadingBarHolder.getLoadingBar();
        loadingBar3.setLoadingText("");

        audioAdapter.setEmptyView(loading);
        audioList.setAdapter(audioAdapter);

        audioAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Load-more reuses loadSelectedAudioList, which requests the current page value, already
        // advanced by the last non-empty result.
        audioAdapter.getLoadMoreModule().setOnLoadMoreListener(new com.chad.library.adapter.base.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadSelectedAudioList();
            }
        });

        // Reload repeats the request for the current selection at the current page value.
        loadingBar3.setOnReloadListener(new LoadingBar.ReloadListener() {
            @Override
            public void onReload(View view) {
                loadSelectedAudioList();
            }
        });

        // A row tap previews the clip (send is false), while the child button tap sends it (send
        // is true).
        audioAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                downloadAudio(position, false);
            }
        });

        audioAdapter.addChildClickViewIds(new int[]{R.id.imageButton});
        audioAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                downloadAudio(position, true);
            }
        });

        // Must stay after every adapter and loadingBar3 are created, since it starts a category
        // and audio load at once.
        loadNavigationList(bars.get(0));
    }


    /**
     * Binds the views and simple buttons, gets the AudioManager, then hands over to initViews.
     */
    private void bindListeners() {

        closeButton3 = findViewById(R.id.closeButton3);
        videoTabButton = findViewById(R.id.toolbarItem);

        barList = findViewById(R.id.barList);

        navList = findViewById(R.id.navList);

        audioList = findViewById(R.id.audioList);

        tipLayout = findViewById(R.id.tipLayout);
        appIcon = findViewById(R.id.appIcon);
        tipText = findViewById(R.id.tipText);

        closeButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToDefaultKeyboard();
            }
        });

        videoTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the video player with one raw resource as its playlist.
                Integer[] videoShorts = {R.raw.vioce};
                ArrayList<Integer> voices = new ArrayList<>(Arrays.asList(videoShorts));
                VideoPlayActivity.start(context, voices, null);
            }
        });

        // The tip starts hidden and hides itself again when tapped.
        tipLayout.setVisibility(View.GONE);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipLayout.setVisibility(View.GONE);
            }
        });

        // Fetched before initViews so getCurrentVolume can run on the first send.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        initViews();
    }

    /**
     * Reads the selection at call time; shared by load-more, reload and loadNavigationList.
     */
    private void loadSelectedAudioList() {
        VoiceNavigationInfo navigation = navAdapter.getSelectedItem();
        loadAudioList(navigation);
    }

    /**
     * Reacts to changes in saved clips or categories, but only after the adapters exist and only
     * while tab 1024 is selected.
     */
    public void onVoiceUpdate(VoiceNavigationInfo category, VoiceAudioInfo audio, boolean reloadData) {

        if (navAdapter == null || barAdapter == null) {
            return;
        }

        VoiceNavigationInfo currentCate = navAdapter.getSelectedItem();
        VoiceBarInfo currentTab = barAdapter.getSelectedItem();
        if (currentTab.categoryId != 1024) {
            return;
        }

        // A reload refreshes clips only for categories 2 and 3, using the current page value.
        if (reloadData) {
            if (isSpecialNavigation(currentCate)) {
                loadAudioList(currentCate);
            }
        } else {

            // A favorites category is removed, a category matching the current selection rebuilds
            // the whole list, and any other category is removed by id.
            if (category.isFavorites) {
                navAdapter.removeById(category);
            } else if (currentCate.id == category.id) {
                loadNavigationList(currentTab);
            } else {
                navAdapter.removeById(category);
            }
        }
    }

    /**
     * On leaving input, hides the tip and stops any preview so audio does not outlive the panel.
     */
    @Override
    public void finishInput() {
        super.finishInput();

        if (tipLayout.getVisibility() == View.VISIBLE) {
            tipLayout.setVisibility(View.GONE);
        }

        if (voicePlayer.isPlaying()) {
            voicePlayer.stop();
            audioAdapter.deselectItem();
        }
    }

    /**
     * Without the external storage permission the panel shows a message and returns to the default
     * keyboard; with it, the panel records itself as the voice keyboard type.
     */
    @Override
    public void showVoice() {
        super.showVoice();
        if (!app.common.util.permission.PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String alert = "没有读取SD卡权限，加载数据失败。\n请进入APP设置读取SD卡权限。";
            showMessage("提示", alert);
            resetToDefaultKeyboard();
        } else {
            this.keyboardType = ToolbarItem.voice;
        }
    }
}

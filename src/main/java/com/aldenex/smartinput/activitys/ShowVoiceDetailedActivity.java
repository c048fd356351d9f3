/*
 * Shows one voice pack: a header with its name, clip count, size and logo, a paged list of its
 * audio clips, and a bottom bar for adding the pack to favorites, opening the VIP screen or
 * unlocking by watching a reward video. onCreate runs initList, setupHeader and bindListeners in
 * that order. loadNextPage feeds pages into the inner adapter, which downloads a tapped clip and
 * plays it through the shared AudioPlayer singleton, finding each row's progress bar again by view
 * tag. Pack favorite state lives in navigationInfo.isFavorites and VoiceFavoritesStore, and
 * updateFavoriteState redraws the bar after each toggle and after a return from the VIP screen.
 */
package com.aldenex.smartinput.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.CircleProgressBar;
import com.customer.controllers.LoadingBar;
import com.customer.controllers.MLImageView;
import com.customer.controllers.TabButton;
import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.util.RewardVideoHelper;
import com.aldenex.smartinput.beans.VoiceAudioInfo;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;
import com.aldenex.smartinput.controllers.LoadingBarHolder;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.aldenex.smartinput.helper.VoiceCacheUtils;
import com.aldenex.smartinput.helper.VoiceFavorites;
import com.aldenex.smartinput.helper.VoiceFavoritesStore;
import com.aldenex.smartinput.helper.VoiceLoader;

import app.util.CommonUtils;
import app.util.FileSizeFormatter;
import app.util.IntentUtils;
import app.util.SharedPrefs;
import app.ui.base.ToolbarActivity;
import common.helper.app.callback.PermissionCallback;
import app.common.util.permission.PermissionUtils;

import media.audio.AudioPlayer;
import media.audio.callback.AudioDownloadCallback;
import media.audio.callback.AudioPlayerCallback;
import media.audio.download.AudioDownloader;
import media.audio.error.AudioError;

import java.io.File;
import java.util.List;

public class ShowVoiceDetailedActivity extends ToolbarActivity {
    private RecyclerView recyclerView;
    private View headerView;
    private ConstraintLayout contentLayout;
    private FrameLayout downloadLayout;
    private FrameLayout vipLayout;
    private FrameLayout favoriteLayout;
    private TextView favoriteText;
    private TabButton favoriteTabButton;
    /**
     * Base SharedPrefs key for the rewarded-video counter; initList appends the current date as
     * yyyyMMdd, so canWatchAds and the reward listener read and increment a separate counter each
     * day.
     */
    private String watchAdsKey = "watchAdsCount";
    private Drawable vipIconDrawable;
    private Drawable favoriteIconDrawable;
    private RewardVideoHelper watchAdsManager;
    private VoiceNavigationInfo navigationInfo;
    private VoiceAudioAdapter adapter;
    private LoadingBar loadingBar;
    /**
     * Next page to request from VoiceLoader, starting at 1; it advances only after a non-empty
     * page arrives, so a failed or empty load is retried with the same index.
     */
    private int pageIndex = 1;
    private String title = "查看语音包";
    /**
     * Set just before the VIP screen is opened, so onResume redraws the favorite bar once when the
     * user comes back, then clears it.
     */
    private boolean needsRefresh;
    /**
     * Process-wide player, so onPause and the row click handlers must stop it themselves or
     * playback continues after this screen loses focus.
     */
    private final AudioPlayer audioPlayer = AudioPlayer.getInstance();

    /**
     * The pack travels as a Serializable extra under "navigationInfo", and initList reads it
     * back with the same key.
     */
    public static void start(Context context, VoiceNavigationInfo info) {
        Intent intent = IntentUtils.createIntent(context, ShowVoiceDetailedActivity.class);
        intent.putExtra("navigationInfo", info);
        context.startActivity(intent);
    }

    /**
     * The tab's icon and text colour both follow navigationInfo.isFavorites, so toggleFavorite
     * must flip that flag before calling updateFavoriteState.
     */
    private void updateFavoriteTab(TabButton tabButton) {
        tabButton.setIconStatus(navigationInfo.isFavorites);
        tabButton.setTextColorStatus(navigationInfo.isFavorites);
    }

    /**
     * The download layout starts hidden and is shown only for a VIP pack when the user is not VIP
     * and the daily video allowance is non-zero. For example, a VIP pack, a non-VIP user and
     * watchAdsCount 3 give a visible download layout and the VIP icon; the same pack for a VIP
     * user gives the normal icon and no download layout. A pack already in the store disables the
     * layout and clears its icon.
     */
    private void updateFavoriteState(VoiceNavigationInfo info) {
        downloadLayout.setVisibility(View.GONE);
        // Favorite status is read from the store for navigationInfo, while the VIP check uses the
        // info argument; every caller passes navigationInfo.
        boolean isFav = VoiceFavoritesStore.isFavorite(activity, navigationInfo);
        boolean isVip = AppDataUtils.isVip(activity);
        if (!isFav) {
            if (info.isVip) {
                if (!isVip && hasWatchAds()) {
                    downloadLayout.setVisibility(View.VISIBLE);
                }
                favoriteText.setText(isVip ? " 会员收藏" : " 会员专属");
                favoriteText.setCompoundDrawables(isVip ? favoriteIconDrawable : vipIconDrawable, null, null, null);
            } else {
                favoriteText.setText(" 收藏语音");
                favoriteText.setCompoundDrawables(favoriteIconDrawable, null, null, null);
            }
            favoriteLayout.setEnabled(true);
        } else {
            favoriteLayout.setEnabled(false);
            favoriteText.setText(" 已经添加");
            favoriteText.setCompoundDrawables(null, null, null, null);
        }
        updateFavoriteTab(favoriteTabButton);
    }

    /**
     * Requests page pageIndex of the pack's clips. The decor view is passed to the loader, and the
     * listener decides between replacing the list, appending to it, or ending paging.
     */
    private void loadNextPage() {
        VoiceLoader.loadVoicePackItems(activity.getWindow().getDecorView(), navigationInfo.id, pageIndex, new VoiceLoader.VoiceListListener() {
            @Override
            public void onLoaded(List<VoiceAudioInfo> list, int total, int nextPage) {
                if (list.size() > 0) {
                    // A first page reveals the content layout that bindListeners hid, and replaces
                    // any list contents; later pages append.
                    if (nextPage == 1) {
                        contentLayout.setVisibility(View.VISIBLE);
                        adapter.setList(list);
                    } else {
                        adapter.addData(list);
                    }
                    pageIndex++;
                    // Paging ends once the loaded size equals navigationInfo.count. For example,
                    // with count 45 and pages of 20, 20 and 5 items, the third page brings the
                    // size to 45 and ends paging. If the sizes never match exactly, paging stops
                    // only when a later page comes back empty.
                    if (adapter.getData().size() == navigationInfo.count) {
                        adapter.getLoadMoreModule().loadMoreEnd(true);
                    } else {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }
                } else if (nextPage == 1) {
                    // An empty first page shows the empty state in the loading bar, whose reload
                    // button calls loadNextPage again with the unchanged pageIndex.
                    loadingBar.showEmpty();
                    adapter.getLoadMoreModule().loadMoreFail();
                } else {
                    // An empty later page means the list ran out before reaching count, so paging
                    // ends without retry.
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        });
    }

    private void initList() {
        // the watched-ads counter is kept per day
        watchAdsKey += CommonUtils.formatNow("yyyyMMdd");
        // When the extra is absent, title keeps its default text.
        navigationInfo = (VoiceNavigationInfo) getIntent().getSerializableExtra("navigationInfo");
        if (navigationInfo != null) {
            title = navigationInfo.name;
            navigationInfo.isSelected = false;
        }
        setTitle(title);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        LoadingBarHolder loadingBarHolder = new LoadingBarHolder(activity);
        View loadingView = loadingBarHolder.getView();
        loadingBar = loadingBarHolder.getLoadingBar();
        adapter = new VoiceAudioAdapter(R.layout.layout_item_voice_audio);
        // The loading bar's view is the adapter's empty view, so its loading, empty and reload
        // states appear only while the list has no data.
        adapter.setEmptyView(loadingView);
        recyclerView.setAdapter(adapter);

        // The load-more callback and the reload button both call loadNextPage, so each resumes
        // from the current pageIndex rather than starting over.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        loadingBar.setOnReloadListener(new LoadingBar.ReloadListener() {
            @Override
            public void onReload(View view) {
                loadNextPage();
            }
        });

        loadNextPage();
    }

    private void bindListeners() {
        // setCompoundDrawables does not set drawable bounds itself, so these drawables come
        // pre-bounded for updateFavoriteState to attach directly.
        vipIconDrawable = CommonUtils.getBoundedDrawable(activity, R.drawable.icon_collection_vip);
        favoriteIconDrawable = CommonUtils.getBoundedDrawable(activity, R.drawable.icon_collection_normal);

        contentLayout = (ConstraintLayout) findViewById(R.id.voice_collection_content);
        // Stays hidden until loadNextPage receives a non-empty first page.
        contentLayout.setVisibility(View.GONE);
        favoriteLayout = findViewById(R.id.voice_collection_layout_favorite);
        downloadLayout = findViewById(R.id.voice_collection_layout_download);
        vipLayout = findViewById(R.id.voice_collection_layout_vip);
        favoriteText = findViewById(R.id.voice_collection_text_favorite);
        favoriteTabButton = findViewById(R.id.voice_collection_tab_favorite);

        // After the permission request succeeds, a reward video is loaded while today's counter is
        // below the allowance. Otherwise a dialog offers VIP, and its button reuses vipLayout's
        // click handler rather than opening the VIP screen itself.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageBulletUtils.requestPermissions(activity, PermissionUtils.PERMISSIONS, new PermissionCallback() {
                    @Override
                    public void onGranted(boolean isGranted) {
                        if (canWatchAds()) {
                            watchAdsManager.loadAd();
                        } else {
                            createAlertDialog("次数限制", "每天最多看（" + AppInfo.getAppInfo().watchAdsCount + "）个视频，请明天再来看或开通VIP会员。",
                                    "开通VIP会员", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            vipLayout.performClick();
                                        }
                                    }, "取消", null).show();
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });

        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageBulletUtils.requestPermissions(activity, PermissionUtils.PERMISSIONS, new PermissionCallback() {
                    @Override
                    public void onGranted(boolean isGranted) {
                        // Set before starting GetVipActivity so onResume can redraw the bar if the
                        // user became VIP meanwhile.
                        needsRefresh = true;
                        Intent intent = IntentUtils.createIntent(activity, GetVipActivity.class);
                        intent.putExtra("origin", title);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });

        // Acts only when the pack is not already in the store. A VIP pack for a non-VIP user gets
        // a dialog leading to the VIP screen; any other pack is toggled straight away.
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageBulletUtils.requestPermissions(activity, PermissionUtils.PERMISSIONS, new PermissionCallback() {
                    @Override
                    public void onGranted(boolean isGranted) {
                        if (!VoiceFavoritesStore.isFavorite(activity, navigationInfo)) {
                            boolean isVip = AppDataUtils.isVip(activity);
                            if (navigationInfo.isVip && !isVip) {
                                createAlertDialog("温馨提示", "该语音包为会员专属，需要开通VIP会员才能下载", "开通VIP会员", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                needsRefresh = true;
                                                Intent intent = IntentUtils.createIntent(activity, GetVipActivity.class);
                                                intent.putExtra("origin", title);
                                                startActivity(intent);
                                            }
                                        }, "取消", null).show();
                            } else {
                                toggleFavorite();
                            }
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });

        // A selected tab is toggled directly, removing the pack without any checks. An unselected
        // tab goes through favoriteLayout's click so the permission and VIP checks still apply.
        favoriteTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (favoriteTabButton.isSelected()) {
                    toggleFavorite();
                } else {
                    favoriteLayout.performClick();
                }
            }
        });

        // Must follow the view lookups and drawable setup above, and relies on setupHeader having
        // already synced isFavorites.
        updateFavoriteState(navigationInfo);
        watchAdsManager = new RewardVideoHelper(this);
        watchAdsManager.setRewardListener(new RewardVideoHelper.OnRewardClosedListener() {
            @Override
            public void onRewardClosed(boolean isReward) {
                // Only a fully earned reward counts: it adds the pack and increments today's
                // counter. Closing early changes nothing and uses up no allowance.
                if (isReward) {
                    toggleFavorite();
                    SharedPrefs.addInt(activity, watchAdsKey, 1);
                }
            }
        });
    }

    private void setupHeader() {
        // Inflated without a parent and handed to the adapter, which shows it above the clip rows.
        // That is why convert subtracts getHeaderLayoutCount from adapter positions.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_header_voice_detailed, null);
        adapter.setHeaderView(headerView);
        MLImageView logoImage = (MLImageView) headerView.findViewById(R.id.voice_detailed_logo);
        TextView nameText = (TextView) headerView.findViewById(R.id.voice_detailed_name);
        TextView countText = (TextView) headerView.findViewById(R.id.voice_detailed_count);

        nameText.setText(navigationInfo.name);
        String sizeStr = FileSizeFormatter.format(navigationInfo.size);
        // Count and size come from the pack info passed in, not from the loaded list, so they show
        // before any page arrives.
        countText.setText("共" + navigationInfo.count + "条语音，大小：" + sizeStr);
        Glide.with(activity).load(navigationInfo.logo).apply(AppDataUtils.createImageOptions()).into(logoImage);
        // Syncs the flag with the store before bindListeners runs, because toggleFavorite flips
        // this flag and would otherwise write the wrong state.
        navigationInfo.isFavorites = VoiceFavoritesStore.isFavorite(activity, navigationInfo);
    }

    /**
     * Compares today's counter with the allowance. With watchAdsCount 3, two videos watched gives
     * true and three gives false.
     */
    private boolean canWatchAds() {
        int watched = SharedPrefs.getInt(activity, watchAdsKey);
        return AppInfo.getAppInfo().watchAdsCount > watched;
    }

    /**
     * An allowance of zero turns off the unlock-by-video route, so updateFavoriteState never shows
     * the download layout.
     */
    private boolean hasWatchAds() {
        return AppInfo.getAppInfo().watchAdsCount != 0;
    }

    /**
     * Flips and saves the pack's favorite state, logs it and sends a change notice. The progress
     * dialog is dismissed and the bar redrawn after a 300 ms delay posted to handler.
     */
    private void toggleFavorite() {
        final ProgressDialog dialog = ProgressDialog.show(activity, "", "正在保存……");
        navigationInfo.isFavorites = !navigationInfo.isFavorites;
        if (navigationInfo.isFavorites) {
            VoiceFavoritesStore.addFavorite(activity, navigationInfo);
        } else {
            VoiceFavoritesStore.removeFavorite(activity, navigationInfo);
        }
        AnalyticsEvents.logFavoritesVoice(activity, navigationInfo.isFavorites, navigationInfo.name, null);
        LanguageBulletUtils.notifyFavoriteChanged(activity, navigationInfo, null, false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                updateFavoriteState(navigationInfo);
            }
        }, 300L);
    }

    /**
     * Order matters here. initList reads navigationInfo and creates the adapter, setupHeader
     * uses both, and bindListeners needs the isFavorites value that setupHeader sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_voice_detailed);
        initList();
        setupHeader();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stopping here keeps audio from the shared player running behind another screen, and hides
     * the progress bar of the selected row. selectedPosition is -1 when no row was ever tapped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            int selectedIndex = adapter.getSelectedPosition();
            if (selectedIndex != -1) adapter.hidePlaying(selectedIndex, adapter.getAudioInfo(selectedIndex));
        }
        AnalyticsEvents.onPausePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            updateFavoriteState(navigationInfo);
        }
        AnalyticsEvents.onResumePage(this);
    }

    /**
     * selectedPosition is an index into getData(), excluding the header, with -1 meaning none.
     * downloadProgress is one value for the whole adapter, restored by convert on whichever row is
     * downloading.
     */
    public class VoiceAudioAdapter extends BaseQuickAdapter<VoiceAudioInfo, BaseViewHolder> implements LoadMoreModule {
        private int selectedPosition = -1;
        private int downloadProgress = 0;

        public VoiceAudioAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * The item's favorite flag drives the tab's icon, text colour and label, and also the
         * colour of the row's name text.
         */
        private void updateFavoriteButton(TabButton tabButton, TextView textView, VoiceAudioInfo audioInfo) {
            tabButton.setIconStatus(audioInfo.isFavorites);
            tabButton.setTextColorStatus(audioInfo.isFavorites);
            String text;
            if (audioInfo.isFavorites) {
                text = "移除";
                textView.setTextColor(ContextCompat.getColor(activity, R.color.video_creation_tab_color));
            } else {
                text = "收藏";
                textView.setTextColor(ContextCompat.getColor(activity, R.color.color_b2b2b2));
            }
            tabButton.setText(text);
        }

        /**
         * Returns true when the action is blocked. That happens only for a non-VIP user while
         * AppInfo.isFree is false, and the dialog is then shown. VIP users, or a free app, get
         * false and callers carry on. The origin extra is "SendVoice" followed by the argument.
         */
        private boolean checkVipLimit(String origin, String message) {
            boolean isVip = AppDataUtils.isVip(activity);
            if (!isVip && !AppInfo.getAppInfo().isFree) {
                createAlertDialog("温馨提示", message, "开通VIP会员", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = IntentUtils.createIntent(activity, GetVipActivity.class);
                        intent.putExtra("origin", "SendVoice" + origin);
                        startActivity(intent);
                    }
                }, "取消", null).show();
                return true;
            }
            return false;
        }

        /**
         * Downloads into the voice cache directory while the row shows a download-style progress
         * bar. On success the bar is hidden and playAudio decides whether to play. On failure only
         * the bar is hidden, so another tap retries.
         */
        private void downloadAndPlay(final int position) {
            final VoiceAudioInfo audioInfo = getAudioInfo(position);
            String cachePath = VoiceCacheUtils.getVoiceCachePath(activity);
            showDownloading(position, audioInfo);
            AudioDownloader.getInstance().download(audioInfo.url, cachePath, new AudioDownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    downloadProgress = progress;
                    updateDownloadProgress(position, progress, audioInfo);
                }

                @Override
                public void onSuccess(File file) {
                    hideDownloading(position, audioInfo);
                    playAudio(position, file, audioInfo);
                }

                @Override
                public void onFailure(Exception e) {
                    hideDownloading(position, audioInfo);
                }
            });
        }

        /**
         * Looks up the bar among the RecyclerView's current views by the tag convert set. It
         * returns null when the row is off screen, and callers then skip the view update while the
         * flags on audioInfo still change, so convert can restore the bar on rebind.
         */
        private CircleProgressBar findProgressBar(int position) {
            View view = getRecyclerView().findViewWithTag("playProgressBar:" + position);
            if (view instanceof CircleProgressBar) {
                return (CircleProgressBar) view;
            }
            return null;
        }

        public void updateDownloadProgress(int position, int progress, VoiceAudioInfo audioInfo) {
            CircleProgressBar progressBar = findProgressBar(position);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }

        public void showDownloading(int position, VoiceAudioInfo audioInfo) {
            audioInfo.isDownloading = true;
            CircleProgressBar progressBar = findProgressBar(position);
            if (progressBar != null) {
                // Style 0 is used while downloading and style 2 while playing, the same pairing
                // convert uses when it rebinds.
                progressBar.setStyle(0);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Switches the bar to the playing style on every tick, because the same view was in
         * download style just before.
         */
        public void updatePlayProgress(int position, int progress, VoiceAudioInfo audioInfo) {
            CircleProgressBar progressBar = findProgressBar(position);
            if (progressBar != null) {
                progressBar.setStyle(2);
                progressBar.setProgress(progress);
            }
        }

        public void hideDownloading(int position, VoiceAudioInfo audioInfo) {
            audioInfo.isDownloading = false;
            View view = findProgressBar(position);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        public void showPlaying(int position, VoiceAudioInfo audioInfo) {
            audioInfo.isPlaying = true;
            View view = findProgressBar(position);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        public void hidePlaying(int position, VoiceAudioInfo audioInfo) {
            audioInfo.isPlaying = false;
            View view = findProgressBar(position);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Indexes the data list directly, so callers must pass header-free positions such as those
         * from convert or selectedPosition.
         */
        public VoiceAudioInfo getAudioInfo(int position) {
            return getData().get(position);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, VoiceAudioInfo audioInfo) {
            int headerCount = getHeaderLayoutCount();
            // Example: adapter position 3 with getHeaderLayoutCount() returning 1 gives position 2, tag
            // "playProgressBar:2" and the label "3.". The tag here and the lookup in
            // findProgressBar must build the same string.
            final int position = baseViewHolder.getAdapterPosition() - headerCount;
            final ConstraintLayout rootLayout = (ConstraintLayout) baseViewHolder.getView(R.id.item_voice_audio_content);
            final TextView nameText = (TextView) baseViewHolder.getView(R.id.tv_name);
            nameText.setText(headerCount + position + "." + audioInfo.name);
            final TabButton favoriteTab = (TabButton) baseViewHolder.getView(R.id.tab_favorite);
            final CircleProgressBar progressBar = (CircleProgressBar) baseViewHolder.getView(R.id.progress_play);
            // the progress bar is found again later by this tag
            progressBar.setTag("playProgressBar:" + position);
            updateFavoriteButton(favoriteTab, nameText, audioInfo);

            // Views are recycled, so visibility and style are rebuilt from the item's flags on
            // every bind instead of kept on the view.
            if (!audioInfo.isPlaying && !audioInfo.isDownloading) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                if (audioInfo.isDownloading) {
                    progressBar.setStyle(0);
                    progressBar.setProgress(downloadProgress);
                } else {
                    progressBar.setStyle(2);
                }
            }

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while this row downloads, so the same clip is never fetched
                    // twice at once.
                    if (audioInfo.isDownloading) {
                        return;
                    }
                    if (!audioInfo.isSelect) {
                        // Choosing a new row tears down the old one: it stops playback, clears the
                        // selection, hides the old bar and cancels an unfinished download by URL,
                        // so at most one row is selected or active.
                        if (selectedPosition != -1) {
                            VoiceAudioInfo oldAudio = getAudioInfo(selectedPosition);
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.stop();
                                hidePlaying(selectedPosition, oldAudio);
                            }
                            oldAudio.isSelect = false;
                            View oldProgress = findProgressBar(selectedPosition);
                            if (oldProgress != null) {
                                oldProgress.setVisibility(View.GONE);
                            }
                            if (oldAudio.isDownloading) {
                                AudioDownloader.getInstance().cancel(oldAudio.url);
                                hideDownloading(selectedPosition, oldAudio);
                            }
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        getAudioInfo(position).isSelect = true;
                        selectedPosition = position;
                    } else if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                        hidePlaying(position, audioInfo);
                        return;
                    }
                    downloadAndPlay(position);
                }
            });

            favoriteTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adding a favorite runs two checks. A VIP-only clip needs VIP, and non-VIP
                    // users are blocked at 10 or more saved favorites unless AppInfo.isFree. For
                    // example, a non-VIP user with 10 favorites and isFree false sees the dialog
                    // and nothing is saved. Removing runs no checks.
                    if (!favoriteTab.isSelected()) {
                        if (audioInfo.isVip && checkVipLimit("Favorite", "该语音为会员专属，开通VIP会员后才能收藏。")) {
                            return;
                        }
                        int favCount = VoiceFavorites.getFavoriteCount(activity);
                        if (favCount >= 10) {
                            if (checkVipLimit("Size", "非VIP会员最多收藏（" + favCount + "）个语音包，开通VIP会员无限制使用。")) {
                                return;
                            }
                        }
                        audioInfo.isFavorites = true;
                        VoiceFavorites.addFavorite(activity, audioInfo);
                    } else {
                        audioInfo.isFavorites = false;
                        VoiceFavorites.removeFavorite(activity, audioInfo);
                    }
                    AnalyticsEvents.logFavoritesVoice(activity, audioInfo.isFavorites, navigationInfo.name, audioInfo.name);
                    updateFavoriteButton(favoriteTab, nameText, audioInfo);
                    // Sends the pack and the clip with a true flag, unlike toggleFavorite, which
                    // sends the pack alone with false.
                    LanguageBulletUtils.notifyFavoriteChanged(activity, navigationInfo, audioInfo, true);
                }
            });
        }

        /**
         * Skipped if the row was deselected or the activity began finishing during the download.
         * If the player's current path is already this file, it stops instead, so a second play of
         * the same clip acts as a stop. Otherwise other playback is stopped and the progress
         * callbacks drive this row's bar.
         */
        private void playAudio(final int position, final File file, final VoiceAudioInfo audioInfo) {
            if (!audioInfo.isSelect || isFinishing()) {
                return;
            }
            if (!audioPlayer.getCurrentPath().equals(file.getAbsolutePath())) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                audioPlayer.play(file.getAbsolutePath(), new AudioPlayerCallback() {
                    @Override
                    public void onProgress(int progress) {
                        updatePlayProgress(position, progress, audioInfo);
                    }

                    @Override
                    public void onStart(AudioError error) {
                        showPlaying(position, audioInfo);
                    }

                    @Override
                    public void onComplete(boolean isPlaying) {
                        hidePlaying(position, audioInfo);
                    }
                });
            } else {
                audioPlayer.stop();
            }
        }
    }
}

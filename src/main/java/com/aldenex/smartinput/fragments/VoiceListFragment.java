/*
 * Shows a two-pane screen: a navigation list of voice categories and, beside it, the clips of the
 * selected category, each of which can be downloaded to a cache path and then played or sent to
 * another app. Loading starts from lazy-load or a reload tap, goes through a permission request to
 * loadNavigationData, which fills the navigation adapter and then loads clips for the selected
 * entry. The two adapters share fragment state: deleteMode, the singleton audio player and each
 * other's selection. A receiver registered with each view reloads or prunes the lists when
 * favorites or send broadcasts arrive.
 */
package com.aldenex.smartinput.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.IntentUtils;
import app.util.ToastUtils;
import app.ui.base.BaseFragment;
import common.helper.app.callback.PermissionCallback;
import app.common.util.permission.PermissionUtils;
import media.audio.AudioPlayer;
import media.audio.callback.AudioDownloadCallback;
import media.audio.callback.AudioPlayerCallback;
import media.audio.download.AudioDownloader;
import media.audio.error.AudioError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.CircleProgressBar;
import com.customer.controllers.LoadingBar;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.VoiceAudioInfo;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;
import com.aldenex.smartinput.config.ShareTarget;
import com.aldenex.smartinput.controllers.LoadingBarHolder;
import com.aldenex.smartinput.dialogs.ShareDialog;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.aldenex.smartinput.helper.VoiceCacheUtils;
import com.aldenex.smartinput.helper.VoiceFavorites;
import com.aldenex.smartinput.helper.VoiceFavoritesStore;
import com.aldenex.smartinput.helper.VoiceLoader;
import com.aldenex.smartinput.helper.VoiceSendStore;
import com.aldenex.smartinput.services.InputAssistantService;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频列表
 */
public class VoiceListFragment extends BaseFragment {

  private RecyclerView navigationList;
  private RecyclerView audioList;
  private View emptyView;
  private AudioManager audioManager;
  private VoiceReceiver receiver;
  private VoiceNavigationAdapter navigationAdapter;
  private LoadingBar loadingBar;
  private LoadingBar adapterLoadingBar;
  /**
   * Obtained through getInstance, so isPlaying and getCurrentPath reflect whatever that shared
   * instance last played, not only what this fragment started.
   */
  private final AudioPlayer audioPlayer = AudioPlayer.getInstance();
  /**
   * Package-private so the delete listeners can stop playback through it.
   */
  VoiceAudioAdapter audioAdapter;
  /**
   * Next page to request for paged favorite-pack loads. A value of 1 makes loadAudios clear the
   * list first; a navigation click resets it to 1, and it grows only after a non-empty favorites
   * page.
   */
  private int page = 1;
  /**
   * True between onResume and onPause; a reload stops playback only while this is true.
   */
  private boolean visible;
  /**
   * When true, favorite navigation entries show delete buttons, and so do clips of built-in
   * sendable categories; setDeleteMode changes it and rebinds both lists.
   */
  private boolean deleteMode;

  /**
   * Ids 3 and 2 decide where clips get delete buttons in delete mode and which shown category
   * reloads on a file broadcast.
   */
  private boolean isSendableNavigation(final VoiceNavigationInfo voiceNavigationInfo) {
    return voiceNavigationInfo.id == 3 || voiceNavigationInfo.id == 2;
  }

  /**
   * 加载目录下音频列表
   */
  private void loadAudios(final VoiceNavigationInfo navigationInfo) {

    //重载
    if (page == 1) {
      // A first-page load is a full reload: stop playback, cancel the selected clip's download,
      // then empty the list and show the spinner.
      if (audioPlayer.isPlaying() && visible) {
        audioPlayer.stop();
      }

      // Read before clearData, because clearData resets the selection to -1 and the old index
      // would be lost.
      final int selectedPosition = audioAdapter.getSelectedPosition();
      if (selectedPosition != -1) {
        final VoiceAudioInfo selectedInfo = audioAdapter.getAudio(selectedPosition);
        audioAdapter.cancelDownload(selectedPosition, selectedInfo);
      }

      audioAdapter.clearData();
      adapterLoadingBar.showLoading();
    }

    // Non-favorite categories arrive in one request without a page number: a non-empty result
    // replaces the data and ends load-more, an empty one shows the null state.
    if (!navigationInfo.isFavorites) {
      VoiceLoader
          .loadNavigationVoices(activity.getWindow().getDecorView(), navigationInfo, new VoiceLoader.VoiceListListener() {
            @Override
            public void onLoaded(final List<VoiceAudioInfo> audioList, final int navigationId, final int requestPage) {

              // The result is applied only when its id matches the category this call requested.
              if (navigationInfo.id == navigationId) {
                if (audioList.size() > 0) {
                  audioAdapter.setNewData(audioList);
                  audioAdapter.getLoadMoreModule().loadMoreEnd(true);
                } else {
                  adapterLoadingBar.showNullState();
                  audioAdapter.getLoadMoreModule().loadMoreComplete();
                }
              }
            }
          });
    } else {
      // Favorite packs are paged: the current page number is sent, and the load-more listener
      // calls back into loadCurrentAudios for the next one.
      VoiceLoader
          .loadVoicePackItems(activity.getWindow().getDecorView(), navigationInfo.id, page, new VoiceLoader.VoiceListListener() {
            @Override
            public void onLoaded(final List<VoiceAudioInfo> audioList, final int navigationId, final int requestPage) {

              // Compared against the current selection, so a reply for a category the user has
              // already left is dropped.
              final VoiceNavigationInfo currentNavigationInfo = navigationAdapter.getSelectedNavigation();

              if (currentNavigationInfo.id == navigationId) {
                if (audioList.size() > 0) {
                  // Page 1 replaces the rows and later pages append.
                  if (requestPage == 1) {
                    audioAdapter.setNewData(audioList);
                  } else {
                    audioAdapter.addData(audioList);
                  }

                  // Advanced only after a non-empty page, so the next load-more asks for the
                  // following page.
                  page++;
                  //判断是否加载完所有数据
                  if (audioAdapter.getData().size() == currentNavigationInfo.count) {
                    audioAdapter.getLoadMoreModule().loadMoreEnd(true);
                  } else {
                    audioAdapter.getLoadMoreModule().loadMoreComplete();
                  }
                } else {
                  // An empty first page counts as a failure; an empty later page just ends paging.
                  if (requestPage == 1) {
                    adapterLoadingBar.showLoadFailed();
                    audioAdapter.getLoadMoreModule().loadMoreFail();
                  } else {
                    audioAdapter.getLoadMoreModule().loadMoreEnd();
                  }
                }
              }
            }
          });
    }
  }

  /**
   * 加载音频列表
   */
  private void loadAudioDelayed(final int delayTime) {
    // Waits delayTime ms, then requests the required permissions. Navigation loads when they are
    // granted, or when the result callback reports that something changed.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

        LanguageBulletUtils.requestPermissions(baseFragment, PermissionUtils.requiredPermissions, new PermissionCallback() {
          @Override
          public void onGranted() {
            loadNavigationData();
          }

          @Override
          public void onResult(boolean isChanged) {
            if (isChanged) {
              loadNavigationData();
            }
          }
        });
      }
    }, delayTime);
  }

  /**
   * 初始化音频列表
   */
  private void initAudioList() {
    // The loading bar lives inside the adapter's empty view, so its loading, null and failed
    // states show only while the clip list has no rows.
    audioList.setLayoutManager(new LinearLayoutManager(activity));
    audioAdapter = new VoiceAudioAdapter(R.layout.item_voice_audio);
    final LoadingBarHolder loadingBarHolder = new LoadingBarHolder(activity);
    emptyView = loadingBarHolder.getView();
    adapterLoadingBar = loadingBarHolder.getLoadingBar();
    adapterLoadingBar.setLoadNullText("暂无数据");
    audioAdapter.setEmptyView(emptyView);
    audioList.setAdapter(audioAdapter);
    // Load-more re-requests the selected category with the current page number.
    audioAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadCurrentAudios();
      }
    });
  }

  /**
   * 注册广播
   */
  private void registerVoiceReceiver() {
    receiver = new VoiceReceiver();
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("voice_favorites_receiver");
    intentFilter.addAction("voice_send_receiver");
    // From Android 13 the receiver is registered as not exported; older versions instead require
    // senders to hold BROADCAST_PERMISSION.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      activity.registerReceiver(receiver, intentFilter, LanguageBulletUtils.BROADCAST_PERMISSION, null);
    }
  }

  /**
   * 初始化音频目录列表
   */
  private void initNavigationList() {
    navigationList.setLayoutManager(new LinearLayoutManager(activity));
    navigationAdapter = new VoiceNavigationAdapter(R.layout.item_voice_navigation);
    navigationList.setAdapter(navigationAdapter);

    // selectNavigation invokes this after it updates the selection; it restarts paging and loads
    // the new category's clips.
    navigationAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(final BaseQuickAdapter<?, ?> adapter, View view, int position) {

        page = 1;
        loadCurrentAudios();
      }
    });
  }

  private void initViews() {
    // The navigation loading bar starts in the loading state. Its reload tap reruns the
    // permission-gated load with no delay.
    audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    loadingBar = findViewByIdInRoot(R.id.navigation_loading_bar);
    loadingBar.showLoading();
    navigationList = findViewByIdInRoot(R.id.rv_navigation_list);
    audioList = findViewByIdInRoot(R.id.rv_audio_list);

    initNavigationList();
    initAudioList();

    loadingBar.setOnReloadListener(new LoadingBar.ReloadListener() {
      @Override
      public void onReload(View view) {
        loadAudioDelayed(0);
      }
    });
  }

  /**
   * 加载当前选择的目录语音
   */
  private void loadCurrentAudios() {
    // Needs at least one navigation entry: getSelectedNavigation turns -1 into 0 and reads that
    // index.
    final VoiceNavigationInfo navigationInfo = navigationAdapter.getSelectedNavigation();
    loadAudios(navigationInfo);
  }

  /**
   * 加载导航数据
   */
  private void loadNavigationData() {
    // Without the first required permission, the navigation pane shows its failed state; that
    // state's reload tap asks for permissions again.
    if (!PermissionUtils.hasPermission(activity, PermissionUtils.requiredPermissions[0])) {
      loadingBar.showLoadFailed();
      return;
    }

    // clearData also resets the selection to index 0, so the first entry of the new list is the
    // one loaded below.
    navigationAdapter.clearData();

    // Built-in categories from JSON come first and the user's saved favorite packs are appended
    // after them, so favorites take the later indices.
    final String navigationJson = VoiceNavigationInfo.getVoiceJson(activity, 1024);
    final List<VoiceNavigationInfo> navigationList = VoiceNavigationInfo.getVoiceNavigationInfoList(activity, navigationJson);

    final List<VoiceNavigationInfo> userNavigationList = VoiceFavoritesStore.loadFavorites(activity);
    navigationList.addAll(userNavigationList);

    //加载音频
    loadingBar.hide();
    // The list is filled before clips load, because loadCurrentAudios reads the selected entry
    // from it.
    navigationAdapter.addData(navigationList);
    loadCurrentAudios();
  }

  @Override
  protected void onContentViewCreated(View view) {
    super.onContentViewCreated(view);
    initViews();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Each view gets its own registration, since onDestroyView unregisters every time.
    registerVoiceReceiver();
  }

  @Override
  public void onPause() {
    super.onPause();
    visible = false;

    // audioAdapter exists only after initViews has run, hence the null check.
    if (audioPlayer.isPlaying() && audioAdapter != null) {
      audioAdapter.stopPlaying(audioAdapter.getSelectedPosition());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    visible = true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (receiver != null) {
      //取消注册收听语音目录更新广播
      activity.unregisterReceiver(receiver);
    }
  }

  /**
   * 处理语音相关事件
   */
  public void handleVoiceEvent(final VoiceNavigationInfo navigationInfo, final VoiceAudioInfo voiceAudioInfo, final boolean isFile) {
    // Ignored until both adapters exist and navigation has entries. A file event reloads clips
    // only when the shown category is id 2 or 3. Otherwise, a favorite pack is removed from the
    // navigation list; a built-in category that is currently shown triggers a full navigation
    // reload, and any other is removed by id.
    if (navigationAdapter != null && navigationAdapter.getData().size() > 0 && audioAdapter != null) {
      final VoiceNavigationInfo currentNavigationInfo = navigationAdapter.getSelectedNavigation();

      if (isFile) {
        if (isSendableNavigation(currentNavigationInfo)) {
          loadCurrentAudios();
        }
      }
      else {
        //语音包下 只处理语音包列表的删除名字
        if (navigationInfo.isFavorites) {
          navigationAdapter.removeNavigationById(navigationInfo);
        } else {
          if (currentNavigationInfo.id == navigationInfo.id) {
            loadNavigationData();
          } else {
            navigationAdapter.removeNavigationById(navigationInfo);
          }
        }
      }
    }
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_voice_list_layout;
  }

  /**
   * Selection is held twice: in selectedIndex and in each entry's isSelected flag. convert draws
   * from the flag and getSelectedNavigation reads the index, so every change must keep the two in
   * step.
   */
  public class VoiceNavigationAdapter extends BaseQuickAdapter<VoiceNavigationInfo, BaseViewHolder> {

    /**
     * -1 means no selection; reads through getSelectedNavigation fall back to 0.
     */
    private int selectedIndex = 0;

    public VoiceNavigationAdapter(int layoutResId) {
      super(layoutResId);
    }

    /**
     * Removes a favorite pack from storage and from the list, then repairs selectedIndex. Deleting
     * the selected entry empties the clip pane and sets -1; deleting one above it shifts the index
     * down (for example, selected 4 and delete 1 gives 3). It ends by logging and broadcasting the
     * removal.
     */
    public void deleteNavigation(final int position, final VoiceNavigationInfo voiceNavigationInfo) {
      voiceNavigationInfo.isFavorites = false;

      //从缓存中删除
      VoiceFavoritesStore.removeFavorite(activity, voiceNavigationInfo);

      //从列表中删除
      removeAt(position);

      if (voiceNavigationInfo.isSelected) {
        audioAdapter.clearData();
        audioAdapter.setEmptyView(emptyView);
        adapterLoadingBar.showNullState();
        selectedIndex = -1;
      } else {
        if (selectedIndex > position) {
          selectedIndex--;
        }
      }
      //刷新列表
      notifyItemRangeChanged(0, getItemCount());
      // With no entries left, the navigation pane shows its null state.
      if (getItemCount() == 0) {
        loadingBar.showNullState();
      }

      AnalyticsEvents.logFavoritesVoice(activity, false, voiceNavigationInfo.name, null);
      LanguageBulletUtils.broadcastVoiceAddDelete(activity, voiceNavigationInfo, null, false);
    }

    /**
     * Re-clicking the selected entry does nothing. Otherwise it sets the new flag, clears the old
     * one unless there was none, redraws all rows, records the index and fires the item-click
     * listener that loads clips.
     */
    public void selectNavigation(final View view, final int position, final VoiceNavigationInfo voiceNavigationInfo) {
      if (selectedIndex != position) {
        voiceNavigationInfo.isSelected = true;

        if (selectedIndex != -1) {
          getData().get(selectedIndex).isSelected = false;
        }

        notifyDataSetChanged();
        selectedIndex = position;

        final OnItemClickListener listener = getOnItemClickListener();
        if (listener != null) {
          listener.onItemClick(this, view, position);
        }
      }
    }

    @Override
    protected void convert(BaseViewHolder holder, VoiceNavigationInfo voiceNavigationInfo) {
      // Captured for the click listeners below; a removal is handled by rebinding the whole range.
      final int position = holder.getAdapterPosition();

      final ConstraintLayout contentLayout = holder.getView(R.id.cl_navigation_content);
      final ImageButton deleteButton = holder.getView(R.id.ib_navigation_delete);
      final TextView nameText = holder.getView(R.id.tv_navigation_name);
      final View selectFlagView = holder.getView(R.id.v_select_flag);

      nameText.setText(AppDataUtils.cleanString(voiceNavigationInfo.name));

      if (voiceNavigationInfo.isSelected) {
        nameText.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        contentLayout.setBackgroundResource(R.drawable.shape_navigation_grey_bg);
        selectFlagView.setVisibility(View.VISIBLE);
      } else {
        nameText.setTextColor(ContextCompat.getColor(activity, R.color.blackLight));
        contentLayout.setBackgroundResource(R.drawable.selector_navigation_grey_bg);
        selectFlagView.setVisibility(View.INVISIBLE);
      }

      // Only favorite packs can be deleted, and only in delete mode.
      if (deleteMode && voiceNavigationInfo.isFavorites) {
        deleteButton.setVisibility(View.VISIBLE);
      } else {
        deleteButton.setVisibility(View.GONE);
      }

      deleteButton.setOnClickListener(new DeleteNavigationClickListener(VoiceListFragment.this, this, voiceNavigationInfo, position));
      contentLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          selectNavigation(view, position, voiceNavigationInfo);
        }
      });
    }

    /**
     * Removes the first entry whose id matches. selectedIndex stays on the same entry, as in
     * deleteNavigation; removing the selected one leaves no selection (-1).
     */
    public void removeNavigationById(final VoiceNavigationInfo requestNavigationInfo) {
      // Stops at the first match and applies the same index repair as deleteNavigation. For
      // example, with selected 2, removing index 2 gives -1, while removing index 0 gives 1.
      for (int i = 0; i < getData().size(); i++) {
        final VoiceNavigationInfo currentNavigationInfo = getData().get(i);
        if (currentNavigationInfo.id == requestNavigationInfo.id) {
          removeAt(i);
          if (selectedIndex > i) {
            selectedIndex--;
          } else if (selectedIndex == i) {
            selectedIndex = -1;
          }
          break;
        }
      }
    }

    /**
     * Resets the selection before swapping in an empty list.
     */
    public void clearData() {
      resetSelection();
      setNewData(new ArrayList<VoiceNavigationInfo>());
    }

    /**
     * Not read-only: a -1 selection becomes 0 and entry 0 is returned, but that entry's isSelected
     * flag is not set.
     */
    public VoiceNavigationInfo getSelectedNavigation() {
      if (selectedIndex == -1) {
        selectedIndex = 0;
      }

      return getData().get(selectedIndex);
    }

    public void resetSelection() {
      selectedIndex = 0;
    }
  }

  /**
   * Each row's progress bar, send button and delete button are tagged with the row's position, so
   * later callbacks can find them with findViewWithTag. selectedPosition marks the one clip chosen
   * for play or send. The isSelect, isDownloading and isPlaying flags on each clip drive both how
   * the row is drawn and how its clicks behave.
   */
  public class VoiceAudioAdapter extends BaseQuickAdapter<VoiceAudioInfo, BaseViewHolder> implements LoadMoreModule {
    /**
     * -1 when no clip is selected; package-private so the delete listeners can read it through
     * getSelectedPosition.
     */
    int selectedPosition = -1;
    /**
     * Last progress reported by the running download, shared by all rows; convert applies it to
     * whichever row is downloading when rebound.
     */
    private int downloadProgress = 0;

    public VoiceAudioAdapter(int layoutResId) {
      super(layoutResId);
    }

    /**
     * Music-stream volume as a truncated percentage; for example, 4 of 15 gives 26.
     */
    private int getVolumePercent() {
      float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      final int volumePercent = (int) ((currentVolume / maxVolume) * 100);

      return volumePercent;
    }

    /**
     * Starts InputAssistantService with the cached file path, then opens the chosen target's app,
     * or for the other target goes to the home screen and shows a hint. The send is stored and
     * broadcast unless the selected entry is the built-in id 2 category. The send is always
     * logged.
     */
    private void sendAudioToApp(final int position, final VoiceAudioInfo voiceAudioInfo, final String localPath, final ShareTarget target) {
      Intent intent = IntentUtils.createIntent(activity, InputAssistantService.class);
      intent.putExtra("filePath", localPath);
      activity.startService(intent);

      if (target == ShareTarget.wx) {
        CommonUtils.launchApp(activity, "com.tencent.mm");
      } else if (target == ShareTarget.qq) {
        CommonUtils.launchApp(activity, "com.tencent.mobileqq");
      } else if (target == ShareTarget.other) {
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivityIntent(homeIntent);
        ToastUtils.showLongToast(activity, "录音即可播放");
      }

      final VoiceNavigationInfo currentNavigationInfo = navigationAdapter.getSelectedNavigation();

      //不在发送记录目录下时记录本次发送
      if (currentNavigationInfo.id != 2 || currentNavigationInfo.isFavorites) {
        VoiceSendStore.addVoiceSend(activity, voiceAudioInfo);
        LanguageBulletUtils.broadcastVoiceAddDelete(activity, currentNavigationInfo, voiceAudioInfo, true);
      }

      AnalyticsEvents
          .logSendVoice(activity, activity.getPackageName(), "收藏语音", currentNavigationInfo.name, voiceAudioInfo.name, position);
    }

    /**
     * Returns early if the clip was deselected during the download or the activity is finishing.
     * Below 30% volume it shows an alert and leaves the clip selected. Otherwise it opens the
     * share dialog and deselects the clip at once, not when a target is picked.
     */
    private void sendAudioFile(final int position, final File file, final VoiceAudioInfo voiceAudioInfo) {
      if (!voiceAudioInfo.isSelect || activity.isFinishing()) {
        return;
      }

      clearPlaying(position, voiceAudioInfo);

      final int volumePercent = getVolumePercent();

      //音量小于30%给个提示，大于30%则不提示
      if (volumePercent < 30) {
        // %% prints a literal percent sign, so 26 is shown as "26%".
        final String message = String.format("当前音量：%s%%\n\n当前音量过小，发送语音包会没声音，建议把音量设置在40~70%%为最佳。", volumePercent);
        showAlert("发送失败", message);
      } else {
        final ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.show();
        shareDialog.setListener(new ShareDialog.ShareListener() {
          @Override
          public void onShare(ShareTarget target) {
            sendAudioToApp(position, voiceAudioInfo, file.getAbsolutePath(), target);
          }
        });

        voiceAudioInfo.isSelect = false;
      }
    }

    /**
     * Each play or send goes through the downloader. The callbacks hold the position and clip from
     * this call, and isSend picks whether a successful download is sent or played.
     */
    private void downloadAndPlay(final int position, final boolean isSend) {

      final VoiceAudioInfo audioInfo = audioAdapter.getAudio(position);
      // The path is derived from the activity alone, not from the clip.
      final String localPath = VoiceCacheUtils.getVoiceCachePath(activity);

      //下载音频
      setDownloading(position, audioInfo);

      AudioDownloader.getInstance().download(audioInfo.url, localPath, new AudioDownloadCallback() {
        @Override
        public void onProgress(int progress) {
          // Stored so that a row rebound mid-download shows the current progress.
          downloadProgress = progress;
          updateDownloadProgress(position, progress, audioInfo);
        }

        @Override
        public void onSuccess(File file) {
          clearDownloading(position, audioInfo);

          //下载完成后的操作
          if (isSend) {
            sendAudioFile(position, file, audioInfo);
          } else {
            playAudioFile(position, file, audioInfo);
          }
        }

        @Override
        public void onFailure(Exception e) {
          // The item is deselected and its action button comes back, so a tap tries again.
          clearDownloading(position, audioInfo);
          audioInfo.isSelect = false;
          showActionButton(position);
          ToastUtils.showLongToast(activity, "语音下载失败，请检查网络后重试。");
        }
      });
    }

    /**
     * Returns early if the clip was deselected or the activity is finishing. If the player already
     * holds this file's path, the call stops it. Otherwise any other playback is stopped and this
     * file plays, with progress shown on the row; completion deselects the clip and restores its
     * action button.
     */
    private void playAudioFile(final int position, final File file, final VoiceAudioInfo voiceAudioInfo) {
      if (!voiceAudioInfo.isSelect || activity.isFinishing()) {
        return;
      }

      if (!audioPlayer.getCurrentPath().equals(file.getAbsolutePath())) {
        if (audioPlayer.isPlaying()) {
          audioPlayer.stop();
        }
        audioPlayer.play(file.getAbsolutePath(), new AudioPlayerCallback() {
          @Override
          public void onProgress(int progress) {
            showPlayProgress(position, progress, voiceAudioInfo);
          }

          @Override
          public void onError(AudioError error) {
            setPlaying(position, voiceAudioInfo);
          }

          @Override
          public void onComplete(boolean result) {
            voiceAudioInfo.isSelect = false;
            clearPlaying(position, voiceAudioInfo);
          }
        });

        final VoiceNavigationInfo navigationInfo = navigationAdapter.getSelectedNavigation();
        // The tryout is logged only when new playback starts, not when a repeat call stops it.
        AnalyticsEvents.logTryHeadVoice(activity, "我的收藏", navigationInfo.name, voiceAudioInfo.name, position);

      } else {
        audioPlayer.stop();
      }
    }

    final void deleteAudio(final int position, final VoiceAudioInfo voiceAudioInfo) {
      // The selected row's playback and download end before the rows shift and the selection is
      // cleared, as a reload does.
      if (selectedPosition != -1) {
        stopPlaying(selectedPosition);
        cancelDownload(selectedPosition, getAudio(selectedPosition));
      }
      removeAt(position);

      // The selected category decides which store drops the clip: id 2 uses VoiceSendStore and id
      // 3 uses VoiceFavorites; for any other category only the row is removed.
      final VoiceNavigationInfo navigationInfo = navigationAdapter.getSelectedNavigation();

      if (navigationInfo.id == 2) {
        VoiceSendStore.removeVoiceSend(activity, voiceAudioInfo);
      } else if (navigationInfo.id == 3) {
        VoiceFavorites.removeFavorite(activity, voiceAudioInfo);
      }

      if (getData().size() == 0) {
        adapterLoadingBar.showNullState();
      }

      // The selection is cleared because the positions after the removed row have shifted.
      clearSelection();

      AnalyticsEvents.logFavoritesVoice(activity, false, navigationInfo.name, voiceAudioInfo.name);
      LanguageBulletUtils.broadcastVoiceAddDelete(activity, navigationInfo, voiceAudioInfo, true);
    }

    /**
     * Only rows that are currently bound carry a tagged view, so rows off screen return null and
     * callers skip the UI step.
     */
    private CircleProgressBar findProgressBar(int position) {
      final View view = getRecyclerView().findViewWithTag("playProgressBar:" + position);
      if (view instanceof CircleProgressBar) {
        return (CircleProgressBar) view;
      }

      return null;
    }

    /**
     * Picks the same button convert would show: the delete button in delete mode on a sendable
     * built-in category, the send button otherwise.
     */
    private void showActionButton(final int position) {
      final VoiceNavigationInfo navigationInfo = navigationAdapter.getSelectedNavigation();
      View actionButton = null;

      if (deleteMode && !navigationInfo.isFavorites && isSendableNavigation(navigationInfo)) {
        actionButton = getRecyclerView().findViewWithTag("deleteBtn:" + position);
      } else {
        actionButton = getRecyclerView().findViewWithTag("sendBtn:" + position);
      }

      if (actionButton != null) {
        actionButton.setVisibility(View.VISIBLE);
      }
    }

    public void updateDownloadProgress(int position, int progress, VoiceAudioInfo voiceAudioInfo) {
      CircleProgressBar progressBar = findProgressBar(position);
      if (progressBar != null) {
        progressBar.setProgress(progress);
      }
    }

    /**
     * Does nothing unless the clip is downloading. It cancels by URL, resets the flag and progress
     * bar, and shows the action button again.
     */
    public void cancelDownload(final int position, VoiceAudioInfo voiceAudioInfo) {
      if (voiceAudioInfo.isDownloading) {
        AudioDownloader.getInstance().cancel(voiceAudioInfo.url);
        clearDownloading(position, voiceAudioInfo);
        showActionButton(position);
      }
    }

    /**
     * Draws a row purely from the clip's flags and the current mode. The click handlers then
     * change visibility directly and reach other rows through their position tags.
     */
    @Override
    protected void convert(BaseViewHolder holder, VoiceAudioInfo voiceAudioInfo) {
      final int position = holder.getAdapterPosition();
      final ConstraintLayout audioContainer = holder.getView(R.id.cl_audio_container);
      holder.setText(R.id.tv_audio_name, voiceAudioInfo.name);
      holder.setBackgroundResource(R.id.cl_audio_container, R.drawable.selector_page_bg);

      final Button sendButton = holder.getView(R.id.b_send);
      final CircleProgressBar circleProgressBar = holder.getView(R.id.pb_progress);
      final ImageButton deleteButton = holder.getView(R.id.ib_delete);

      //绑定Tag，便于按位置查找控件
      circleProgressBar.setTag("playProgressBar:" + position);
      sendButton.setTag("sendBtn:" + position);
      deleteButton.setTag("deleteBtn:" + position);

      final VoiceNavigationInfo navigationInfo = navigationAdapter.getSelectedNavigation();

      //判断当前音频是否正在播放或者下载中
      if (voiceAudioInfo.isPlaying || voiceAudioInfo.isDownloading) {
        // A busy row hides its buttons and shows progress: style 0 with the shared download
        // progress while downloading, style 2 while playing.
        sendButton.setVisibility(View.INVISIBLE);
        circleProgressBar.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);

        if (voiceAudioInfo.isDownloading) {
          circleProgressBar.setStyle(0);
          circleProgressBar.setProgress(downloadProgress);
        } else {
          circleProgressBar.setStyle(2);
        }
      } else {
        circleProgressBar.setVisibility(View.GONE);

        // Same rule as showActionButton, so rebinding and callbacks agree on which button to show.
        if (deleteMode && !navigationInfo.isFavorites && isSendableNavigation(navigationInfo)) {
          deleteButton.setVisibility(View.VISIBLE);
          sendButton.setVisibility(View.INVISIBLE);
        } else {
          deleteButton.setVisibility(View.GONE);
          sendButton.setVisibility(View.VISIBLE);
        }
      }

      //播放语音
      audioContainer.setOnClickListener(new View.OnClickListener() {
        // A tap on an unselected clip moves the selection here, after stopping, deselecting and
        // cancelling the previously selected clip. A tap on the selected clip stops playback if
        // anything is playing, and otherwise replays it. Both paths end in a download followed by
        // playback.
        @Override
        public void onClick(View view) {
          //正在下载中 不允许播放或者停止
          if (voiceAudioInfo.isDownloading) {
            return;
          }

          //第一次下载
          if (!voiceAudioInfo.isSelect) {
            //查看上次的audioInfo
            if (selectedPosition != -1) {
              // Read before selectedPosition is overwritten below.
              VoiceAudioInfo preAudioInfo = getAudio(selectedPosition);

              if (audioPlayer.isPlaying()) {
                //关闭上次播放的语音
                stopPlaying(selectedPosition);
              }

              //关闭选择状态
              preAudioInfo.isSelect = false;

              //隐藏进度按钮
              View previousPlayButton = findProgressBar(selectedPosition);
              if (previousPlayButton != null) {
                previousPlayButton.setVisibility(View.GONE);
              }

              //取消正在下载的语音
              cancelDownload(selectedPosition, preAudioInfo);
            }

            sendButton.setVisibility(View.INVISIBLE);
            circleProgressBar.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);

            //更新语音选择状态
            final VoiceAudioInfo audioInfo = getAudio(position);
            audioInfo.isSelect = true;

            selectedPosition = position;
          }
          //已选中：正在播放则停止，否则重新播放
          else {
            //选择上次播放过的 停止播放
            if (audioPlayer.isPlaying()) {
              stopPlaying(position);
              return;
            }

            sendButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.GONE);
          }

          //开始下载
          downloadAndPlay(position, false);
        }
      });

      //发送语音
      sendButton.setOnClickListener(new View.OnClickListener() {
        // Send acts only on an unselected clip, so tapping send on the clip that is already
        // selected does nothing.
        @Override
        public void onClick(View view) {
          //正在下载中，不允许开始新的发送
          if (voiceAudioInfo.isDownloading) {
            return;
          }

          //第一次下载
          if (!voiceAudioInfo.isSelect) {
            //查看上次的audioInfo
            if (selectedPosition != -1) {
              VoiceAudioInfo preAudioInfo = getAudio(selectedPosition);

              if (audioPlayer.isPlaying()) {
                //关闭上次播放的语音
                stopPlaying(selectedPosition);
              }

              //关闭选择状态
              preAudioInfo.isSelect = false;

              //隐藏进度按钮
              View previousPlayButton = findProgressBar(selectedPosition);
              if (previousPlayButton != null) {
                previousPlayButton.setVisibility(View.GONE);
              }

              //取消正在下载的语音
              cancelDownload(selectedPosition, preAudioInfo);
            }

            sendButton.setVisibility(View.INVISIBLE);
            circleProgressBar.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);

            //更新语音选择状态
            final VoiceAudioInfo audioInfo = getAudio(position);
            audioInfo.isSelect = true;

            selectedPosition = position;

            //开始下载
            downloadAndPlay(position, true);
          }
        }
      });

      //删除操作
      deleteButton.setOnClickListener(new DeleteAudioClickListener(VoiceListFragment.this, this, position, voiceAudioInfo));
    }

    /**
     * 下载后，显示播放进度
     */
    public void showPlayProgress(int position, int progress, VoiceAudioInfo voiceAudioInfo) {
      // Switches to style 2, the style convert uses for playing rows, before setting progress.
      CircleProgressBar progressBar = findProgressBar(position);
      if (progressBar != null) {
        progressBar.setStyle(2);
        progressBar.setProgress(progress);
      }
    }

    /**
     * 正在下载语音
     */
    public void setDownloading(int position, VoiceAudioInfo voiceAudioInfo) {
      // The flag is set first, so a row bound later is drawn as busy even if it is off screen now.
      voiceAudioInfo.isDownloading = true;

      CircleProgressBar progressBar = findProgressBar(position);
      if (progressBar != null) {
        progressBar.setStyle(0);
        progressBar.setVisibility(View.VISIBLE);
      }
    }

    /**
     * 取消下载中
     */
    public void clearDownloading(int position, VoiceAudioInfo voiceAudioInfo) {
      // Leaves the action button hidden; callers that need it back call showActionButton.
      voiceAudioInfo.isDownloading = false;

      View previousPlayButton = findProgressBar(position);
      if (previousPlayButton != null) {
        previousPlayButton.setVisibility(View.GONE);
      }
    }

    /**
     * 正在播放
     */
    public void setPlaying(int position, VoiceAudioInfo voiceAudioInfo) {
      // Sets the flag and shows the progress bar without touching the action buttons.
      voiceAudioInfo.isPlaying = true;

      View progressBar = findProgressBar(position);
      if (progressBar != null) {
        progressBar.setVisibility(View.VISIBLE);
      }
    }

    /**
     * 播放完成
     */
    public void clearPlaying(int position, VoiceAudioInfo voiceAudioInfo) {
      // Unlike clearDownloading, this also brings the action button back.
      voiceAudioInfo.isPlaying = false;

      View previousPlayButton = findProgressBar(position);
      if (previousPlayButton != null) {
        previousPlayButton.setVisibility(View.GONE);
      }

      //显示发送或者删除按钮
      showActionButton(position);
    }

    public VoiceAudioInfo getAudio(final int position) {
      // Throws for an index outside the data, including -1.
      return getData().get(position);
    }

    /**
     * 停止语音播放
     */
    public void stopPlaying(final int position) {
      // When the player is idle this does nothing, so getAudio is never reached and callers may
      // pass -1. When it is playing, it stops the player, whatever file that holds, and resets the
      // row at position.
      if (audioPlayer.isPlaying()) {
        final VoiceAudioInfo voiceAudioInfo = getAudio(position);
        //停止播放
        audioPlayer.stop();
        //清除进度条
        clearPlaying(position, voiceAudioInfo);
      }
    }

    public void clearData() {
      // The selection is cleared first so no index points into the discarded rows.
      clearSelection();
      setNewData(new ArrayList<VoiceAudioInfo>());
    }

    public int getSelectedPosition() {
      return this.selectedPosition;
    }

    public void clearSelection() {
      this.selectedPosition = -1;
    }
  }

  public void setDeleteMode(boolean deleteMode) {
    // Both lists are rebound so convert picks delete or send buttons for the new mode; the clip
    // list is refreshed only when it has rows.
    this.deleteMode = deleteMode;

    navigationAdapter.notifyItemRangeChanged(0, navigationAdapter.getItemCount());

    if (audioAdapter.getData().size() > 0) {
      audioAdapter.notifyItemRangeChanged(0, audioAdapter.getItemCount());
    }
  }

  /**
   * Unpacks the broadcast's navigation entry and optional clip. With no clip, a blank
   * VoiceAudioInfo is passed, so handleVoiceEvent never receives null for it; a clip that does
   * arrive has its isSelect flag cleared. isFile defaults to false.
   */
  public class VoiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if (action.equals("voice_favorites_receiver") || action.equals("voice_send_receiver")) {
        final VoiceNavigationInfo navigationInfo = (VoiceNavigationInfo) intent.getSerializableExtra("voiceNavigationInfo");
        final Serializable audioInfo = intent.getSerializableExtra("voiceAudioInfo");
        VoiceAudioInfo voiceAudioInfo = new VoiceAudioInfo();

        if (audioInfo != null) {
          voiceAudioInfo = (VoiceAudioInfo) audioInfo;
          voiceAudioInfo.isSelect = false;
        }

        final boolean isFile = intent.getBooleanExtra("isFile", false);

        handleVoiceEvent(navigationInfo, voiceAudioInfo, isFile);
      }
    }
  }

  @Override
  public void lazyLoad() {
    super.lazyLoad();
    // Loads at once when the permission is held and the navigation pane is not showing its empty
    // state.
    if (PermissionUtils.hasPermission(activity, PermissionUtils.requiredPermissions[0]) && !loadingBar.isEmptyShown()) {
      loadNavigationData();
    }
  }

  @Override
  public void onLazyLoad() {
    super.onLazyLoad();
    // Schedules the permission-requesting load 300 ms later; this path runs whether or not
    // lazyLoad already loaded.
    loadAudioDelayed(300);
  }
}

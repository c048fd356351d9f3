/*
 * Plays raw video resources as horizontally paged items, one page per resource id taken from the
 * "videoList" extra. VideoAdapter binds each id to an android.resource URI, and the pager
 * callbacks drive playback. onInitComplete starts the first page after 100 ms. onPageSelected
 * stores currentIndex, starts the visible video and refreshes the arrows and the title.
 * onPageRelease stops the page that is leaving the screen. fullScreenVideo holds the most recently
 * started view, so onPause and onResume pause and restart that one.
 */
package com.aldenex.smartinput.activitys;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.IntentUtils;
import app.ui.base.BaseActivity;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.LoadingBar;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.controllers.FullScreenVideoView;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.RecyclerUtil;

import java.util.ArrayList;

public class VideoPlayActivity extends BaseActivity {
    private RecyclerView videoRecycler;
    private ImageView ivPrev, ivNext;
    private VideoAdapter videoAdapter;
    private ViewPagerLayoutManager pagerLayoutManager;
    private FullScreenVideoView fullScreenVideo;
    /**
     * Zero-based index of the selected page; the arrow targets and the "(n/total)" counter are
     * both derived from it.
     */
    private int currentIndex = 0;

    public static void start(Context context, ArrayList<Integer> videoResIdList, String videoTitle) {
        Intent intent = IntentUtils.createIntent(context, VideoPlayActivity.class);
        intent.putIntegerArrayListExtra("videoList", videoResIdList);
        intent.putExtra("title", videoTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initViews();
    }

    private void initViews() {
        setupToolbar();

        videoRecycler = findViewById(R.id.tuning_video_play_video_recycler_view);
        ivPrev = findViewById(R.id.tuning_video_play_iv_prev);
        ivNext = findViewById(R.id.tuning_video_play_iv_next);
        videoAdapter = new VideoAdapter(R.layout.layout_play_video_item);
        // The layout manager lays pages out horizontally and reports init, selection and release
        // events to the listener set in setPageListener.
        pagerLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.HORIZONTAL);
        videoRecycler.setLayoutManager(pagerLayoutManager);
        videoRecycler.setAdapter(videoAdapter);

        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 the prev arrow is hidden by updateArrowVisibility, so in practice this
                // runs only from index 1 upward.
                RecyclerUtil.scrollToPosition(videoRecycler, currentIndex - 1);
            }
        });

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next arrow is hidden on the last page (isBottom) and when there is only one
                // video.
                RecyclerUtil.scrollToPosition(videoRecycler, currentIndex + 1);
            }
        });

        // Starts at index 0 with isBottom false, so prev is hidden and next is shown until
        // loadVideoList adjusts it.
        updateArrowVisibility(currentIndex, false);
        loadVideoList();
        setPageListener();
    }

    private void setPageListener() {
        pagerLayoutManager.setOnViewPagerListener(new com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // The first start waits 100 ms; startCurrentVideo reads child 0 of the recycler,
                // so that child must already be attached.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCurrentVideo();
                    }
                }, 100L);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                currentIndex = position;
                startCurrentVideo();
                updateArrowVisibility(position, isBottom);
                updateTitle("视频教程（" + (currentIndex + 1) + "/" + videoAdapter.getItemCount() + "）");
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // While swiping, two pages are attached: moving forward, the outgoing page is on
                // the left (child 0); moving back, it is on the right (child 1).
                pausePlayerAt(isNext ? 0 : 1);
            }
        });
    }

    private void pausePlayerAt(int indexPosition) {
        // indexPosition is an index among the attached child views, not an adapter position.
        View child = videoRecycler.getChildAt(indexPosition);
        VideoView video = child.findViewById(R.id.item_video_view);
        LoadingBar loadingBar = child.findViewById(R.id.item_loading_bar_view);
        video.stopPlayback();
        // The loading bar is shown again so it covers the stopped view until the next onInfo hides
        // it.
        loadingBar.showLoading();
    }

    private void startCurrentVideo() {
        // After the pager settles, the selected page is taken to be child 0.
        View childAt = videoRecycler.getChildAt(0);
        fullScreenVideo = childAt.findViewById(R.id.item_video_view);
        ConstraintLayout btnPlayPause = childAt.findViewById(R.id.item_video_control_view);
        LoadingBar loadingBar = childAt.findViewById(R.id.item_loading_bar_view);
        // fullScreenVideo is reassigned on each call, so the lifecycle handlers act on the page
        // started last.
        fullScreenVideo.start();
        fullScreenVideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                // Any info event hides the bar; returning false leaves the event unconsumed.
                loadingBar.hide();
                return false;
            }
        });

        fullScreenVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion makes each video loop.
                fullScreenVideo.start();
            }
        });

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The control overlay toggles between pause and play based on the player's current
                // state.
                if (fullScreenVideo.isPlaying()) {
                    fullScreenVideo.pause();
                } else {
                    fullScreenVideo.start();
                }
            }
        });
    }

    private void loadVideoList() {
        ArrayList<Integer> videoList = getIntent().getIntegerArrayListExtra("videoList");
        videoAdapter.setList(videoList);
        updateTitle("视频教程（" + (currentIndex + 1) + "/" + videoAdapter.getItemCount() + "）");
        // With a single video, no page change will follow, so the next arrow is hidden up front.
        if (videoList.size() == 1) {
            ivNext.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty intent title always wins. Otherwise the counter is shown, for example page index
     * 1 of 5 gives "视频教程（2/5）", meaning "video tutorial (2/5)".
     */
    private void updateTitle(String defaultTitle) {
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(defaultTitle);
        }
    }

    private void updateArrowVisibility(int position, boolean isBottom) {
        // isBottom comes from the pager and marks the last page.
        if (isBottom) {
            ivNext.setVisibility(View.GONE);
        } else {
            ivNext.setVisibility(View.VISIBLE);
        }
        if (position == 0) {
            ivPrev.setVisibility(View.GONE);
        } else {
            ivPrev.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fullScreenVideo != null) {
            fullScreenVideo.start();
        }
        AnalyticsEvents.onResumePage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fullScreenVideo != null) {
            fullScreenVideo.pause();
        }
        AnalyticsEvents.onPausePage(this);
    }

    public class VideoAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Integer, BaseViewHolder> {
        public VideoAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer resId) {
            FullScreenVideoView videoView = helper.getView(R.id.item_video_view);
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + resId));
        }
    }
}

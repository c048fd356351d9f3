/*
 * Shows the voice packs of one category passed in through start. initViews reads the VoiceBarInfo
 * extra and sets the title from it. It then wires a RecyclerView to VoiceNavigationAdapter, uses a
 * loading bar as the empty view, and calls loadVoicePacks. That method fetches and parses the
 * category JSON on a background thread, then on the UI thread either appends the rows or switches
 * the loading bar to its failed state. Tapping a row's content or icon records clickedPosition and
 * opens the detail screen; onResume later rebinds just that row so its badge is re-evaluated.
 */
package com.aldenex.smartinput.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.FileSizeFormatter;
import app.util.IntentUtils;
import app.util.LogUtil;
import app.ui.base.ToolbarActivity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.LoadingBar;
import com.customer.controllers.MLImageView;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.VoiceBarInfo;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;
import com.aldenex.smartinput.controllers.LoadingBarHolder;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.VipBadge;
import com.aldenex.smartinput.helper.VoiceFavoritesStore;

import java.util.List;

public class ShowVoiceListActivity extends ToolbarActivity {
    private RecyclerView recyclerView;
    private VoiceNavigationAdapter adapter;
    private VoiceBarInfo barInfo;
    private LoadingBar loadingBar;
    /**
     * -1 means no row is waiting to be refreshed; the child click listener sets it, and onResume
     * rebinds that row and resets it to -1.
     */
    private int clickedPosition = -1;

    /**
     * The info travels as a Serializable extra, so everything it references must survive
     * serialization.
     */
    public static void start(Context context, VoiceBarInfo info) {
        Intent intent = IntentUtils.createIntent(context, ShowVoiceListActivity.class);
        // This key must match the one initViews reads back with getSerializableExtra.
        intent.putExtra("voiceBarInfo", info);
        context.startActivity(intent);
    }

    /**
     * Each VoiceNavigationInfo is bound to one row of item_voice_navigation; rows are re-bound on
     * notifyItemChanged, which is how onResume refreshes the badge.
     */
    public class VoiceNavigationAdapter extends BaseQuickAdapter<VoiceNavigationInfo, BaseViewHolder> implements LoadMoreModule {
        public VoiceNavigationAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoiceNavigationInfo item) {
            // Row labels are 1-based: adapter position 0 is shown as "1.name", position 4 as
            // "5.name".
            int position = helper.getAdapterPosition();
            TextView tvTitle = helper.getView(R.id.voice_nav_title);
            TextView tvInfo = helper.getView(R.id.voice_nav_info);
            String voiceSize = FileSizeFormatter.formatSize(item.size);
            tvTitle.setText((position + 1) + "." + item.name);
            // The text reads "N voices in total, size: X", with X produced by FileSizeFormatter
            // from item.size.
            tvInfo.setText("共" + item.count + "条语音，大小：" + voiceSize);
            TextView vVip = (TextView) helper.getView(R.id.voice_nav_vip);
            // The badge depends on both the stored favorite state and item.isVip, and both are
            // read fresh on every bind.
            boolean isVisible = VoiceFavoritesStore.isFavorite(activity, item);
            VipBadge.updateVipBadge(vVip, isVisible, item.isVip);
            MLImageView navIcon = helper.getView(R.id.voice_nav_icon);
            Glide.with(activity).load(item.logo).apply(AppDataUtils.createImageOptions()).into(navIcon);
        }

        /**
         * Indexes straight into the current data list, so position must be within
         * getData().size().
         */
        public VoiceNavigationInfo getItem(int position) {
            return getData().get(position);
        }
    }

    /**
     * The fetch and parse run off the main thread; only the adapter and loading-bar updates are
     * posted back with runOnUiThread.
     */
    private void loadVoicePacks() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits 400 ms before fetching, so the loading bar stays up for at least that
                // long.
                CommonUtils.sleepQuietly(400L);
                String voiceJson = VoiceNavigationInfo.getVoiceJson(activity, barInfo.categoryId);
                final List<VoiceNavigationInfo> infos = VoiceNavigationInfo.getVoiceNavigationInfoList(activity, voiceJson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list adds nothing, so the empty view (the loading bar) stays
                        // visible and is switched to its failed state instead.
                        if (infos.size() > 0) {
                            adapter.addData(infos);
                        } else {
                            loadingBar.showLoadFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private void initViews() {
        // Every later line dereferences barInfo, so start must have been used to launch this
        // screen.
        barInfo = (VoiceBarInfo) getIntent().getSerializableExtra("voiceBarInfo");
        LogUtil.log(barInfo.toString());
        setTitle(barInfo.name);
        recyclerView = findViewById(R.id.router_voice_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VoiceNavigationAdapter(R.layout.item_voice_navigation);
        recyclerView.setAdapter(adapter);
        LoadingBarHolder loadingBarHolder = new LoadingBarHolder(activity);
        loadingBar = loadingBarHolder.getLoadingBar();
        // Because the loading bar is the empty view, it stays on screen until addData supplies
        // rows.
        adapter.setEmptyView(loadingBarHolder.getView());
        // Only these two child views trigger the listener below; clicks elsewhere in the row are
        // ignored.
        adapter.addChildClickViewIds(new int[]{R.id.voice_nav_content, R.id.voice_nav_icon});
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                clickedPosition = position;
                // Reads through the outer typed adapter rather than the listener's raw parameter,
                // so getItem returns a VoiceNavigationInfo.
                VoiceNavigationInfo info = ShowVoiceListActivity.this.adapter.getItem(position);
                ShowVoiceDetailedActivity.start(ShowVoiceListActivity.this.activity, info);
            }
        });
        loadVoicePacks();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_navigation);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the tapped row is rebound, which avoids redrawing the whole list on every return.
        if (clickedPosition != -1) {
            adapter.notifyItemChanged(clickedPosition);
            clickedPosition = -1;
        }
    }
}

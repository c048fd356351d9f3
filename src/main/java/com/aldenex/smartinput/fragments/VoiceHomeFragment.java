/*
 * Shows the voice home page as a three-column RecyclerView whose header holds a grid of navigation
 * entries. onContentViewCreated builds the recycler and its HomePageAdapter first and then the
 * header grid, because the header is attached to that adapter. The adapter's empty view is a
 * loading bar, so it stays visible until data arrives. onLazyLoad starts loadVoicePage: a
 * background thread fetches VoicePageInfo and posts back to the UI thread, which either shows a
 * load failure or fills both adapters. Clicks on section "more" links open ShowVoiceListActivity,
 * and clicks on entry logos or names open ShowVoiceDetailedActivity.
 */
package com.aldenex.smartinput.fragments;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseFragment;
import app.common.util.ui.ViewFinder;
import app.util.CommonUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.ExpandGridView;
import com.customer.controllers.LoadingBar;
import com.customer.controllers.MLImageView;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.ShowVoiceDetailedActivity;
import com.aldenex.smartinput.activitys.ShowVoiceListActivity;
import com.aldenex.smartinput.beans.VoiceBarInfo;
import com.aldenex.smartinput.beans.VoiceHomePageInfo;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;
import com.aldenex.smartinput.beans.VoicePageInfo;
import com.aldenex.smartinput.controllers.LoadingBarHolder;
import com.aldenex.smartinput.helper.AppDataUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceHomeFragment extends BaseFragment {

    private RecyclerView voiceList;
    private ExpandGridView navigationGrid;
    private NavigationAdapter navigationAdapter;
    private HomePageAdapter homeAdapter;
    private View navigationView;
    /**
     * Written by the loading thread and read in the runnable it posts to the UI thread.
     */
    private VoicePageInfo pageInfo;
    private LoadingBar loadingBar;

    /**
     * 加载整页的数据
     */
    private void loadVoicePage() {
        // Each call starts a new thread. Both adapters append data, so a second call would add the
        // same entries again.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Waits 1400 ms before fetching, so the loading bar is shown for at least that
                // long.
                CommonUtils.sleepQuietly(1400L);
                pageInfo = VoicePageInfo.getVoicePageInfo(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may finish during the wait; in that case no views are
                        // touched.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // An empty home list counts as a failure even if recommendVoiceList has
                        // entries, and then the navigation grid stays empty.
                        if (pageInfo.voiceHomePageInfoList.size() == 0) {
                            loadingBar.showLoadFailed();
                            return;
                        }
                        navigationAdapter.addNavigations(pageInfo.recommendVoiceList);
                        homeAdapter.addData(pageInfo.voiceHomePageInfoList);
                    }
                });
            }
        }).start();
    }

    /**
     * 设置导航网格
     */
    private void setupNavigationGrid() {
        // Needs homeAdapter from setupRecyclerView, which is why onContentViewCreated calls that
        // method first.
        navigationView = LayoutInflater.from(activity).inflate(R.layout.view_voice_navigation_list, null);
        homeAdapter.addHeaderView(navigationView);
        navigationGrid = navigationView.findViewById(R.id.grid_view);
        // A transparent selector, so pressed grid cells show no highlight.
        navigationGrid.setSelector(new ColorDrawable(0));
        navigationAdapter = new NavigationAdapter();
        navigationGrid.setAdapter(navigationAdapter);
    }

    /**
     * 设置首页数据列表
     */
    private void setupRecyclerView() {
        voiceList = findViewByIdInRoot(R.id.list_view);
        // 语音导航占三列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        voiceList.setLayoutManager(gridLayoutManager);
        // 动画
        LoadingBarHolder loadingBarHolder = new LoadingBarHolder(activity);
        View loadingView = loadingBarHolder.getView();
        loadingBar = loadingBarHolder.getLoadingBar();
        // The first id becomes the section header layout and the second the normal item layout, as
        // the HomePageAdapter constructor passes them on.
        homeAdapter = new HomePageAdapter(R.layout.item_voice_home, R.layout.view_load_failed);
        // 添加 loading 视图
        homeAdapter.setEmptyView(loadingView);
        voiceList.setAdapter(homeAdapter);
        // 设置子控件点击事件
        homeAdapter.addChildClickViewIds(new int[] { R.id.more_layout, R.id.logo_image, R.id.name_text });
        homeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The payload type depends on the clicked view: more_layout expects a VoiceBarInfo
                // and the logo or name expects a VoiceNavigationInfo. Any other payload throws
                // ClassCastException at the cast.
                VoiceHomePageInfo info = (VoiceHomePageInfo) adapter.getData().get(position);
                int itemId = view.getId();
                if (itemId == R.id.more_layout) {
                    VoiceBarInfo voiceBarInfo = (VoiceBarInfo) info.getObject();
                    ShowVoiceListActivity.start(activity, voiceBarInfo);
                } else if (itemId == R.id.logo_image || itemId == R.id.name_text) {
                    VoiceNavigationInfo navigationInfo = (VoiceNavigationInfo) info.getObject();
                    ShowVoiceDetailedActivity.start(activity, navigationInfo);
                }
            }
        });
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        setupRecyclerView();
        setupNavigationGrid();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_constraint_layout;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadVoicePage();
    }

    // 导航适配器
    public class NavigationAdapter extends BaseAdapter {

        /**
         * Append-only; addNavigations adds to the list and refreshes the grid.
         */
        private List<VoiceNavigationInfo> navigations = new ArrayList<>();

        public VoiceNavigationInfo getNavigation(int position) {
            return navigations.get(position);
        }

        public void addNavigations(List<VoiceNavigationInfo> navigations) {
            this.navigations.addAll(navigations);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return navigations.size();
        }

        @Override
        public Object getItem(int position) {
            // The grid never needs getItem or getItemId here, because getView reads the list
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates a new one with no parent
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_voice_navigation, null);
            }

            VoiceNavigationInfo navigation = navigations.get(position);
            TextView nameText = ViewFinder.find(convertView, R.id.nav_name);
            ImageView navIcon = ViewFinder.find(convertView, R.id.nav_icon);
            nameText.setText(navigation.name);
            Glide.with(activity).load(navigation.logo).apply(AppDataUtils.createImageOptions()).into(navIcon);
            // Listeners are rebound on every getView call, so a recycled row captures its current
            // position rather than the one it was first built for.
            navIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceNavigationInfo navigation = navigationAdapter.getNavigation(position);
                    ShowVoiceDetailedActivity.start(activity, navigation);
                }
            });
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceNavigationInfo navigation = navigationAdapter.getNavigation(position);
                    ShowVoiceDetailedActivity.start(activity, navigation);
                }
            });
            return convertView;
        }
    }

    /**
     * Built with the section header layout and the item layout.
     */
    public class HomePageAdapter extends BaseSectionQuickAdapter {

        /**
         * Passes the header layout to the superclass and registers the item layout for normal
         * rows.
         */
        public HomePageAdapter(int headerLayoutResId, int itemLayoutResId) {
            super(headerLayoutResId);
            setNormalLayout(itemLayoutResId);
        }

        @Override
        protected void convertHeader(BaseViewHolder helper, SectionEntity item) {
            VoiceHomePageInfo voiceHomePageInfo = (VoiceHomePageInfo) item;
            convertBar(helper, voiceHomePageInfo);
        }

        protected void convertNavigation(BaseViewHolder helper, VoiceHomePageInfo voiceHomePageInfo) {
            VoiceNavigationInfo info = (VoiceNavigationInfo) voiceHomePageInfo.getObject();
            helper.setText(R.id.name_text, info.name);
            MLImageView logoImage = helper.getView(R.id.logo_image);
            Glide.with(activity).load(info.logo).apply(AppDataUtils.createImageOptions()).into(logoImage);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertNavigation(helper, (VoiceHomePageInfo) item);
        }

        /**
         * Sets the title only when the payload is a VoiceBarInfo; for any other payload title_text
         * is left unchanged.
         */
        protected void convertBar(BaseViewHolder helper, VoiceHomePageInfo voiceHomePageInfo) {
            if (voiceHomePageInfo.getObject() instanceof VoiceBarInfo) {
                helper.setText(R.id.title_text, ((VoiceBarInfo) voiceHomePageInfo.getObject()).name);
            }
        }
    }
}

/*
 * Lists the JSON files of one category, which arrives in the arguments as a serialized
 * CategoryInfo. initViews builds the list and a header with the category text. 300 ms later,
 * loadJsonFiles reads the category's cached content on a background thread and fills the list on
 * the UI thread. Tapping a row's badge or label requests storage permission, remembers the row's
 * data index and opens ShowAllJsonFileActivity; onResume then redraws that row.
 */
package com.aldenex.smartinput.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.DensityUtil;
import app.ui.base.BaseFragment;
import app.util.http.HttpCacheUtils;
import common.helper.app.callback.PermissionCallback;
import app.common.util.permission.PermissionUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.customer.controllers.LoadingBar;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.ShowAllJsonFileActivity;
import com.aldenex.smartinput.adapters.JsonFileAdapter;
import com.aldenex.smartinput.beans.CategoryInfo;
import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

import java.util.List;

public class CategoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private JsonFileAdapter adapter;
    private CategoryInfo categoryInfo;
    private TextView countView;
    private LoadingBar loadingBar;
    private View headerView;
    private boolean hideCount;
    /**
     * A value of -1 means no row is waiting for a redraw.
     */
    private int selectedPosition = -1;

    /**
     * Also reached from the failure view's reload button. Rows are appended with addData, and the
     * failure state is only shown when the list came back empty.
     */
    private void loadJsonFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cacheFile = HttpCacheUtils.getCachePath(activity, categoryInfo.uuid);
                // The cache file is keyed by the category uuid. 60*60*24*7 = 604800, the number of
                // seconds in seven days, is passed as the third argument.
                String jsonString = HttpCacheUtils.getCachedContent(activity, cacheFile, 60 * 60 * 24 * 7);

                // Adds a fixed 300 ms before parsing, on top of the 300 ms post in initViews.
                CommonUtils.sleepQuietly(300);

                final List<JsonFileInfo> list = JsonFileInfo.getJsonFileInfoList(activity, jsonString, false);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list covers both missing content and content that parses to no
                        // rows. In either case the empty view switches to its failure state, which
                        // offers reload.
                        if (list.size() > 0) {
                            adapter.addData(list);
                            countView.setText("字弹分类：（" + list.size() + "）个");

                            // There are no further pages, so load-more ends at once; the listener
                            // set in initViews does nothing.
                            adapter.getLoadMoreModule().loadMoreEnd(true);
                        } else {
                            loadingBar.showLoadFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private void initViews() {
        categoryInfo = (CategoryInfo) getArgumentsOrEmpty().getSerializable("categoryInfo");
        // Defaults to true, so the count and its label stay hidden unless the caller passes false.
        hideCount = getArgumentsOrEmpty().getBoolean("isHideCount", true);
        recyclerView = findViewByIdInRoot(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new JsonFileAdapter(activity, R.layout.json_file_item);
        recyclerView.setAdapter(adapter);

        View footerView = LayoutInflater.from(activity).inflate(R.layout.no_more_view, null);
        loadingBar = footerView.findViewById(R.id.loadingBar);
        loadingBar.setOnReloadListener(new LoadingBar.ReloadListener() {
            @Override
            public void onReload(View v) {
                loadJsonFiles();
            }
        });

        adapter.setEmptyView(footerView);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new com.chad.library.adapter.base.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        // Only these two child views open the detail screen; taps elsewhere on a row have no
        // handler here.
        adapter.addChildClickViewIds(new int[]{R.id.badge, R.id.dictionaryLabel});
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // The detail screen opens whenever onResult arrives, whatever isGrant holds; a
                // denial does nothing.
                LanguageBulletUtils.requestPermissions(baseFragment, PermissionUtils.storagePermissions, new PermissionCallback() {
                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onResult(boolean isGrant) {
                        // onResume consumes this index once and resets it to -1.
                        selectedPosition = position;
                        JsonFileInfo jsonFileInfo = (JsonFileInfo) baseQuickAdapter.getData().get(position);
                        // The VIP flag is passed in its string form.
                        ShowAllJsonFileActivity.start2(activity, jsonFileInfo.uuid, jsonFileInfo.filename, String.valueOf(jsonFileInfo.isVip));
                    }
                });
            }
        });

        addHeaderView();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadJsonFiles();
            }
        }, 300);
    }

    private void addHeaderView() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.category_header, null);
        adapter.addHeaderView(headerView);

        TextView detailedView = headerView.findViewById(R.id.detailed);
        detailedView.setText(categoryInfo.detailed);

        countView = headerView.findViewById(R.id.count);

        TextView label = headerView.findViewById(R.id.label);

        // With the count row gone, the detail text is pinned to the bottom of its parent with a 16
        // dp margin converted to pixels.
        if (hideCount) {
            countView.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) detailedView.getLayoutParams();
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomMargin = DensityUtil.dpToPx(activity, 16.0F);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // selectedPosition is a data index, and adapter.getHeaderLayoutCount() is added to it. The reset makes this
        // run once per opened item.
        if (selectedPosition != -1) {
            // Example: with one header, data index 2 redraws adapter row 3.
            adapter.notifyItemChanged(selectedPosition + adapter.getHeaderLayoutCount());
            selectedPosition = -1;
        }
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        initViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.category_fragment;
    }
}

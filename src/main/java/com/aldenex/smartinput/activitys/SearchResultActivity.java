/*
 * Shows paged search results for the keyword passed in the "searchText" extra. loadPage fetches
 * and parses one page on a worker thread, then on the UI thread appends rows, fills the count
 * header for the first page and tells the adapter's load-more module whether more pages remain.
 * The page field is the shared cursor and advances only when a page succeeds and more are left.
 * Load-more and the empty view's reload button both call loadPage again; tapping a row's language
 * tag opens the file's detail screen and remembers the row so onResume can redraw it.
 */
package com.aldenex.smartinput.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.ToolbarActivity;
import app.util.CommonUtils;
import app.util.http.HttpCacheUtils;
import common.helper.app.callback.PermissionCallback;
import app.common.util.permission.PermissionUtils;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import com.customer.controllers.LoadingBar;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.adapters.JsonFileAdapter;
import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.beans.SearchResultInfo;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

public class SearchResultActivity extends ToolbarActivity {
    private String keyword;
    private View headerView;
    private TextView countText;
    private LoadingBar loadingBar;
    private JsonFileAdapter resultAdapter;
    private RecyclerView resultList;
    /**
     * 1-based index of the next page to request; it stays the same after a failure, so a retry
     * asks for the same page.
     */
    private int page = 1;
    /**
     * Data-list position of the row opened last, or -1 when no row is waiting to be redrawn.
     */
    private int clickedPosition = -1;

    private void loadPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HttpCacheUtils.buildSearchUrl(activity, keyword, page);
                String content = HttpCacheUtils.fetchCached(activity, url, 0);
                CommonUtils.sleepQuietly(300L);
                final SearchResultInfo result = SearchResultInfo.getSearchResultInfo(activity, content);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty list counts as a successful page; an empty one is either a
                        // genuine no-result or a failed request, and on page 1 isSuccess tells
                        // them apart.
                        if (result.list.size() > 0) {
                            int size = result.size;
                            if (page == 1) {
                                countText.setText("为您找到相关结果：（" + size + "）个");
                            }
                            resultAdapter.addData(result.list);
                            // Last page when limit times page reaches the total: with limit 10 and
                            // total 25, page 2 gives 20 < 25 so page becomes 3, and page 3 gives
                            // 30 >= 25 so loading ends. The flag passed is true only when the
                            // total is under 10.
                            if (result.limit * result.page >= size) {
                                resultAdapter.getLoadMoreModule().loadMoreEnd(size < 10);
                            } else {
                                page ++;
                                resultAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } else {
                            // On page 1 the adapter has no rows, so the LoadingBar in the empty
                            // view carries the message; on later pages the failure goes to the
                            // load-more footer instead.
                            if (page == 1) {
                                if (result.isSuccess) {
                                    loadingBar.showLoadNull();
                                } else {
                                    loadingBar.showLoadFailed();
                                }
                            } else {
                                resultAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void initViews() {
        keyword = getIntent().getStringExtra("searchText");
        setTitle(keyword);
        //初始化列表控件
        resultList = findViewById(R.id.rv_result_list);
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        resultAdapter = new JsonFileAdapter(activity, R.layout.item_result_file);
        resultList.setAdapter(resultAdapter);

        // The footer layout becomes the adapter's empty view, so its LoadingBar states appear only
        // while the list has no rows.
        View footer = LayoutInflater.from(activity).inflate(R.layout.layout_footer_view, null);
        loadingBar = footer.findViewById(R.id.loading_bar);
        loadingBar.setLoadNullText("【" + keyword + "】没找到相关结果");
        loadingBar.setOnReloadListener(new LoadingBar.ReloadListener() {
            @Override
            public void onReload(View v) {
                loadPage();
            }
        });

        resultAdapter.setEmptyView(footer);
        resultAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        resultAdapter.getLoadMoreModule().setEnableLoadMore(true);
        resultAdapter.addChildClickViewIds(new int[]{R.id.tv_language_tag, R.id.tv_tiny_language_tag});
        resultAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final com.chad.library.adapter.base.BaseQuickAdapter adapter, final View view, final int position) {
                // onDenied does nothing; onResult opens the file and stores the position whatever
                // value isGranted has.
                LanguageBulletUtils.requestPermissions(activity, PermissionUtils.bulletPermissions, new PermissionCallback() {
                    @Override
                    public void onDenied() {}
                    @Override
                    public void onResult(boolean isGranted) {
                        // position is used directly as a data index, which is why onResume adds
                        // the header count back before notifying.
                        JsonFileInfo jsonFileInfo = (JsonFileInfo) adapter.getData().get(position);
                        ShowAllJsonFileActivity.start2(activity, jsonFileInfo.uuid, jsonFileInfo.filename, String.valueOf(jsonFileInfo.isVip));
                        clickedPosition = position;
                    }
                });
            }
        });
        // initHeader runs before loadPage, so countText is assigned before the page-1 handler
        // writes the total into it.
        initHeader();
        loadPage();
    }

    private void initHeader() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_header_view, null);
        resultAdapter.addHeaderView(headerView);
        TextView recommendLabel = headerView.findViewById(R.id.tv_recommend_label);
        View recommendLayout = headerView.findViewById(R.id.fl_recommend_layout);
        // The header's recommendation label and area are hidden; only the result count line is
        // used.
        recommendLabel.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        countText = headerView.findViewById(R.id.tv_result_count);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_layout);
        initViews();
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
        // refresh the item opened last, offset by the header count
        if (clickedPosition != -1) {
            // With the single header added in initHeader, a stored position of 3 redraws adapter
            // row 4; resetting to -1 keeps later resumes from redrawing it again.
            resultAdapter.notifyItemChanged(clickedPosition + resultAdapter.getHeaderLayoutCount());
            clickedPosition = -1;
        }
    }
}

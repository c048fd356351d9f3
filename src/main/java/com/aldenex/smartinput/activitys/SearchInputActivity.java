/*
 * Builds the search entry screen: a search bar, a grid of randomly sampled recommended keywords
 * and a grid of past searches. The search button, the keyboard's search action and taps on either
 * tag grid all lead into doSearch, which records the keyword in HistoryStore and in the history
 * grid and then opens SearchResultActivity with it. Recommended keywords are read from an asset on
 * a worker thread and pushed to the grid on the UI thread. The keywords field is shared between
 * that worker thread and the refresh button.
 */
package com.aldenex.smartinput.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.base.BaseActivity;
import app.util.CommonUtils;

import com.customer.controllers.EditTextWithClear;
import com.customer.controllers.FlowLayout;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.HistoryStore;

import java.util.Arrays;
import java.util.List;

public class SearchInputActivity extends BaseActivity {
    /**
     * Starts as an empty fixed-size list, so a refresh tapped before the asset load finishes
     * samples from nothing; it is replaced wholesale by the result of loadKeywords.
     */
    List<String> keywords = Arrays.asList();
    ConstraintLayout historyLayout;
    FlowLayout recommendFlow;
    FlowLayout historyFlow;
    private ImageButton backButton;
    private TextView searchButton;
    private TextView refreshButton;
    private TextView clearHistoryView;
    private EditTextWithClear searchInput;

    private void initView(){
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.hide();
        }
        initSearchBar();
        initRecommend();
        initHistory();
    }

    private void initSearchBar() {
        searchInput = findViewById(R.id.edt_search_input);
        searchButton = findViewById(R.id.tv_search_button);
        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before closing, so it does not stay open over the
                // previous screen.
                CommonUtils.hideKeyboard(activity);
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        searchInput.setShowSearchIcon(true);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search; returning false leaves every
                // editor action unconsumed, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                return false;
            }
        });
    }

    private void initHistory() {
        historyLayout = findViewById(R.id.cl_history);
        clearHistoryView = findViewById(R.id.tv_clear_history);
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the positive button clears storage, empties
                // the grid and hides the whole history section.
                createAlertDialog("提示", "您确定要清空历史数据？", "清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HistoryStore.clearHistory(activity);
                        historyFlow.clearTags();
                        historyLayout.setVisibility(View.GONE);
                    }
                }, "取消", null).show();
            }
        });
        historyFlow = findViewById(R.id.fl_history);
        // An empty stored history hides the section at startup; doSearch makes it visible again
        // once a search is run.
        List<String> histories = HistoryStore.getHistoryList(activity);
        if (histories.size() > 0) {
            historyFlow.setListData(histories);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        historyFlow.setOnTagClickListener(new FlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(String keyword) {
                searchInput.setText(keyword);
                // Moves the cursor to the end of the inserted keyword, e.g. index 4 for a
                // four-character tag, before searching.
                searchInput.setSelection(keyword.length());
                doSearch();
            }
        });
        historyFlow.setOnTagLongClickListener(new FlowLayout.OnTagLongClickListener() {
            @Override
            public void onTagLongClick(final String keyword) {
                createAlertDialog("提示", "您确定要删除【" + keyword + "】？", "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting one tag removes it from both the grid and HistoryStore, so the
                        // two stay in step.
                        historyFlow.removeTag(keyword);
                        HistoryStore.removeHistory(activity, keyword);
                    }
                }, "取消", null).show();
            }
        });
    }

    private void initRecommend() {
        refreshButton = findViewById(R.id.tv_refresh_button);
        recommendFlow = findViewById(R.id.fl_recommend_keywords);
        recommendFlow.setColorful(true);

        // Reads the keyword asset off the UI thread; showRecommendKeywords then posts the grid
        // update back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                keywords = loadKeywords();
                showRecommendKeywords();
            }
        }).start();

        recommendFlow.setOnTagClickListener(new FlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(String keyword) {
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
                doSearch();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap draws a new sample from the keywords already in memory without
                // rereading the asset.
                showRecommendKeywords();
            }
        });
    }

    private void doSearch(){
        String keyword = searchInput.getText().toString();
        // An empty input only shows a toast: no history entry, no navigation and no analytics
        // event.
        if (keyword.length() > 0) {
            CommonUtils.hideKeyboard(activity);
            // Re-shows the section, which may be hidden because history was empty at startup or
            // was just cleared.
            historyLayout.setVisibility(View.VISIBLE);
            // move the keyword to the front of the history
            historyFlow.removeTag(keyword);
            HistoryStore.addHistory(activity, keyword);
            historyFlow.addTag(keyword, 0);
            Intent intent = new Intent();
            intent.setClass(activity, SearchResultActivity.class);
            // The keyword travels under the "searchText" extra, the key SearchResultActivity reads
            // in initViews.
            intent.putExtra("searchText", keyword);
            activity.startActivity(intent);
            AnalyticsEvents.logSearch(activity, keyword);
        }
        else {
            Toast.makeText(activity, "输入框不能为空", Toast.LENGTH_LONG).show();
        }
    }

    private void showRecommendKeywords() {
        // Called from the loader thread, so the view update must be posted to the UI thread; the
        // refresh button calls it from the UI thread as well.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the count 15 to CommonUtils.randomSample on every call.
                recommendFlow.setListData(CommonUtils.randomSample(keywords, 15));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        // initView must follow setContentView, since every init step starts with findViewById on
        // this layout.
        initView();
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
    }

    /**
     * Reads the asset as one string and splits it on commas, so each comma-separated entry becomes
     * one keyword; the returned list is fixed-size and backed by the split array.
     */
    public List<String> loadKeywords() {
        String keywordString = CommonUtils.readAssetText(activity, "hk.db");
        String[] itemArray = keywordString.split(",");
        return Arrays.asList(itemArray);
    }
}

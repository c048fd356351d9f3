/*
 * Runs the search input and result screens under Robolectric, using app, waitUntil, texts,
 * nextStarted and layout inherited from CatalogueServerTest. The input test follows one activity
 * through refreshed keywords, an empty search and two stored searches. It then builds a second
 * activity to see history shown again. The result test rebuilds SearchResultActivity with
 * different searchText extras to cover a two-hit list, a category paged in two loads, and a word
 * with no match.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.adapters.JsonFileAdapter;
import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.helper.HistoryStore;

import java.util.Arrays;
import java.util.List;

import app.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends CatalogueServerTest {

    @Test
    public void searchRefusesEmptyInputOffersKeywordsAndKeepsHistory() throws Exception {
        SearchInputActivity activity = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        activity.findViewById(R.id.tv_refresh_button).performClick();
        View keywordsView = activity.findViewById(R.id.fl_recommend_keywords);
        // Waits for fifteen keyword chips. Each must then be one of the comma-separated entries of
        // the hk.db asset.
        waitUntil(() -> texts(keywordsView).size() == 15);
        List<String> keywords = Arrays.asList(CommonUtils.readAssetText(app, "hk.db").split(","));
        assertTrue(keywords.containsAll(texts(keywordsView)));

        activity.findViewById(R.id.tv_search_button).performClick();
        assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
        // An empty box shows a toast and must not start any activity.
        assertNull(nextStarted());

        ((EditText) activity.findViewById(R.id.edt_search_input)).setText("笑话");
        activity.findViewById(R.id.tv_search_button).performClick();
        assertEquals("笑话", nextStarted().getStringExtra("searchText"));
        // A search both starts the result screen and records the word in HistoryStore and in the
        // visible history list.
        assertEquals(List.of("笑话"), HistoryStore.getHistoryList(app));
        assertEquals(List.of("笑话"), texts(activity.findViewById(R.id.fl_history)));
        // a word that ends an earlier one is an entry of its own, added and deleted alone
        ((EditText) activity.findViewById(R.id.edt_search_input)).setText("话");
        activity.findViewById(R.id.tv_search_button).performClick();
        // The newer word is stored ahead of the older one, not merged with it even though it is
        // its suffix. Removing it leaves only the earlier entry.
        assertEquals(List.of("话", "笑话"), HistoryStore.getHistoryList(app));
        HistoryStore.removeHistory(app, "话");
        assertEquals(List.of("笑话"), HistoryStore.getHistoryList(app));

        // A new activity reads history back from the store, so the history section is visible with
        // the remaining word.
        activity = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_history).getVisibility());
        assertEquals(List.of("笑话"), texts(activity.findViewById(R.id.fl_history)));
    }

    @Test
    public void resultsComeFromTheServerAndOpenTheFile() throws Exception {
        Intent intent = new Intent(app, SearchResultActivity.class).putExtra("searchText", "祝福");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_result_list);
        JsonFileAdapter adapter = (JsonFileAdapter) list.getAdapter();
        // Waits for the server's two hits. The count text must quote that same number.
        waitUntil(() -> adapter.getData().size() == 2);
        assertEquals("新年祝福", adapter.getData().get(0).filename);
        assertEquals("为您找到相关结果：（2）个", ((TextView) activity.findViewById(R.id.tv_result_count)).getText().toString());

        // Lays out the list so view holders exist for findViewHolderForAdapterPosition.
        layout(list);
        JsonFileInfo second = adapter.getData().get(1);
        // Adapter position 2 shows data index 1, one row ahead of the data. Clicking that row's
        // language tag opens ShowAllJsonFileActivity with the file's uuid and its isVip as a
        // string.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_language_tag).performClick();
        Intent file = nextStarted();
        assertEquals(ShowAllJsonFileActivity.class.getName(), file.getComponent().getClassName());
        assertEquals(second.uuid, file.getStringExtra("uuid"));
        assertEquals(String.valueOf(second.isVip), file.getStringExtra("vip"));

        // A category's eleven files come in two pages of the server's ten.
        intent.putExtra("searchText", "搞笑段子");
        // The same intent is reused with a new extra. Eleven files arrive as a first load of ten,
        // and loadMoreToLoading fetches the one remaining.
        activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        JsonFileAdapter paged = (JsonFileAdapter) ((RecyclerView) activity.findViewById(R.id.rv_result_list)).getAdapter();
        waitUntil(() -> paged.getData().size() == 10);
        paged.getLoadMoreModule().loadMoreToLoading();
        waitUntil(() -> paged.getData().size() == 11);

        intent.putExtra("searchText", "没有这个词");
        // A word with no results shows a message in the loading bar that quotes the search text in
        // brackets.
        activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        View nothing = activity.findViewById(R.id.loading_bar);
        waitUntil(() -> texts(nothing).contains("【没有这个词】没找到相关结果"));
    }
}

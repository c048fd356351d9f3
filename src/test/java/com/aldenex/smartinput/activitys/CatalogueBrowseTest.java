/*
 * Drives the catalogue screens against the local content server that the base class starts. The
 * first test takes the second category from the default listing and opens it in
 * ShowAllCategoryActivity. It waits for the category's two files, opens one of them and checks
 * that only that file's row is redrawn on return. It then checks that recreation leaves a single
 * CategoryFragment. The second test checks that AllLanguageBulletActivity shows one tab title per
 * category and that the first tab lists its eleven files. Both tests poll with waitUntil because
 * the lists are fetched off the main thread.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.adapters.JsonFileAdapter;
import com.aldenex.smartinput.beans.CategoryInfo;
import com.aldenex.smartinput.fragments.CategoryFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.http.HttpCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CatalogueBrowseTest extends CatalogueServerTest {

    @Test
    public void categoryListsItsFilesOpensOneAndRedrawsItsRowOnReturn() throws Exception {
        // Index 1 picks the second category of the listing that the app itself fetches.
        CategoryInfo category = CategoryInfo.getCategoryInfoList(app,
                HttpCacheUtils.fetchCached(app, HttpCacheUtils.getDefaultUrl(app), 0)).get(1);
        Intent start = new Intent(app, ShowAllCategoryActivity.class).putExtra("categoryInfo", category);
        ActivityController<ShowAllCategoryActivity> controller =
                Robolectric.buildActivity(ShowAllCategoryActivity.class, start).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        JsonFileAdapter adapter = (JsonFileAdapter) list.getAdapter();
        // The file list arrives from a worker thread, so its size is polled instead of being read
        // right after setup.
        waitUntil(() -> adapter.getData().size() == 2);
        // A RecyclerView has no real size here, so it is laid out explicitly to bind the view
        // holders used below.
        layout(list);
        assertEquals("开黑喊话", adapter.getData().get(0).filename);
        assertEquals("字弹分类：（2）个", ((TextView) controller.get().findViewById(R.id.count)).getText().toString());

        List<Integer> redrawn = new ArrayList<>();
        // A plain notifyItemChanged also reaches this three-argument overload, with a null
        // payload. A full notifyDataSetChanged reaches onChanged instead, so it would leave the
        // list empty and fail the check.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                redrawn.add(positionStart);
            }
        });
        // Adapter position 2 is not data index 2, because the data holds only two files. The click
        // is expected to open the file whose uuid is f-victory.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.dictionaryLabel).performClick();
        Intent intent = nextStarted();
        assertEquals("f-victory", intent.getStringExtra("uuid"));
        // The vip flag travels as the string "true", not as a boolean extra.
        assertEquals("true", intent.getStringExtra("vip"));
        // A pause followed by a resume is how the screen sees a return from the file page. Exactly
        // one change notice is expected, at position 2.
        controller.pause().resume();
        assertEquals(List.of(2), redrawn);
        // recreated, it keeps the one restored list
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryFragment).count());
    }

    @Test
    public void allCategoriesGetOneTabEachAndTheTabsListTheirFiles() throws Exception {
        AllLanguageBulletActivity activity = Robolectric.buildActivity(AllLanguageBulletActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager gets its adapter only after the categories have been fetched.
        waitUntil(() -> pager.getAdapter() != null);
        // texts flattens every TextView under the indicator, in child order.
        assertEquals(List.of("搞笑段子", "游戏开黑", "节日祝福"), texts(activity.findViewById(R.id.magic_indicator)));

        AllLanguageBulletActivity.BulletPagerAdapter adapter = (AllLanguageBulletActivity.BulletPagerAdapter) pager.getAdapter();
        CategoryFragment first = (CategoryFragment) adapter.getItem(0);
        // Calling getItem twice and getting the same instance shows that the adapter keeps its
        // fragments instead of building a new one per call.
        assertSame(first, adapter.getItem(0));
        // The fragment's view exists only once the pager attaches it, and its files load in the
        // background, so both conditions are polled together.
        waitUntil(() -> first.getView() != null
                && ((JsonFileAdapter) ((RecyclerView) first.getView().findViewById(R.id.recyclerView)).getAdapter())
                .getData().size() == 11);
        // The count label is hidden on this screen, whereas the single-category screen fills it
        // in.
        assertEquals(View.GONE, first.getView().findViewById(R.id.count).getVisibility());
    }
}

package com.aldenex.smartinput.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.CatalogueServerTest;
import com.aldenex.smartinput.activitys.ShowAllCategoryActivity;
import com.aldenex.smartinput.activitys.ShowAllJsonFileActivity;
import com.aldenex.smartinput.activitys.WebViewActivity;
import com.aldenex.smartinput.beans.CategoryInfo;
import com.aldenex.smartinput.beans.HomeRecommendInfo;
import com.aldenex.smartinput.beans.JsonFileInfo;

import java.util.List;

import app.util.http.HttpCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The featured tab, hosted as HomeActivity hosts it: added to an activity, then lazily loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends CatalogueServerTest {

    @Test
    public void featuredLoadsBannerRecommendationsAndFileAndTapsOpenCategoryFileOrWebPage() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment fragment = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.lazyLoad();
        RecyclerView list = host.findViewById(R.id.recommend_recycler_view);
        HomeFragment.RecommendAdapter adapter = (HomeFragment.RecommendAdapter) list.getAdapter();
        waitUntil(() -> adapter.getData().size() == 9);
        layout(list);

        List<String> header = texts(list.getChildAt(0));
        assertTrue(header.toString(), header.contains("冷笑话合集") && header.contains("所有字弹"));
        HomeRecommendInfo category = (HomeRecommendInfo) adapter.getData().get(0);
        assertEquals("搞笑段子", ((CategoryInfo) category.getObject()).category);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.category_detail_button).performClick();
        Intent intent = nextStarted();
        assertEquals(ShowAllCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("搞笑段子", ((CategoryInfo) intent.getSerializableExtra("categoryInfo")).category);

        JsonFileInfo file = (JsonFileInfo) ((HomeRecommendInfo) adapter.getData().get(1)).getObject();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.show_all_json_button).performClick();
        intent = nextStarted();
        assertEquals(ShowAllJsonFileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.uuid, intent.getStringExtra("uuid"));

        View banner = host.findViewById(R.id.banner_container);
        tap(banner);
        assertEquals("f-cold-jokes", nextStarted().getStringExtra("uuid"));
        ((ViewPager) ((ViewGroup) banner).getChildAt(0)).setCurrentItem(1);
        tap(banner);
        intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HttpCacheUtils.getBaseUrl(app) + "agreement.html", intent.getStringExtra("url"));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}

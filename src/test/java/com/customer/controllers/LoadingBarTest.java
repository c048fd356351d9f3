/*
 * Builds a `LoadingBar` from a Robolectric attribute set carrying its three texts, looks up its
 * progress view, label, reload button and placeholder, then walks it through failed, reload, empty
 * and loading states. The assertions pin which child is `VISIBLE`, `GONE` or `INVISIBLE` in each
 * state and which configured text each state shows, so a reordering of state changes inside the
 * bar shows up here.
 */
package com.customer.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.aldenex.smartinput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingBarTest {

    @Test
    public void loadingFailedWithReloadAndEmptyStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The three texts come only from these attributes; each assertion below compares against
        // the value given here.
        LoadingBar bar = new LoadingBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.loading_text, "正在加载")
                .addAttribute(R.attr.loading_fail_text, "加载失败")
                .addAttribute(R.attr.loading_null_text, "暂无数据").build());
        View progress = bar.findViewById(R.id.loading_progressBar);
        TextView label = bar.findViewById(R.id.loading_text);
        View reload = bar.findViewById(R.id.loading_button);
        TextView placeholder = bar.findViewById(R.id.placeholder_textview);
        // A one-element array lets the anonymous listener set a flag, since it can capture only
        // effectively final locals.
        final boolean[] reloaded = {false};
        bar.setOnReloadListener(new LoadingBar.ReloadListener() {
            @Override
            public void onReload(View v) {
                reloaded[0] = true;
            }
        });

        bar.showLoadFailed();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("加载失败", label.getText().toString());
        assertEquals(View.VISIBLE, reload.getVisibility());

        // One click both notifies the listener and switches the bar back to loading: progress
        // shown, loading text restored, button hidden.
        reload.performClick();
        assertTrue(reloaded[0]);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("正在加载", label.getText().toString());
        assertEquals(View.GONE, reload.getVisibility());

        // The empty state uses the separate placeholder view for its text and hides the label with
        // `GONE`.
        bar.showEmpty();
        assertTrue(bar.isEmptyShown());
        assertEquals("暂无数据", placeholder.getText().toString());
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.GONE, label.getVisibility());

        bar.showLoading();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("正在加载", label.getText().toString());
        // Leaving the empty state hides the placeholder as `INVISIBLE`, not `GONE`; the test fixes
        // that distinction.
        assertEquals(View.INVISIBLE, placeholder.getVisibility());
    }
}

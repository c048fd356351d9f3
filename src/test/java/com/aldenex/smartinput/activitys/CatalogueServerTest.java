/*
 * Sets up each catalogue test. It starts the local content server on a free port and saves its
 * address as the base URL that HttpCacheUtils reads. It then grants the storage permissions and
 * loads the app info from that server, and it stops the server after the test. Subclasses use app
 * together with helpers that poll background work, pop the next started intent, give a view a
 * fixed size and collect the texts of a view tree.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldenex.server.ContentServer;
import com.evlalor.info.AppInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.util.permission.PermissionUtils;
import app.util.http.HttpCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the content server stand-in, points the app at it, grants storage as the user would and
 * reads the app info as the app does at start.
 */
public abstract class CatalogueServerTest {
    protected Application app;

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server choose a free port, and the port it returns goes into the base
        // URL.
        int port = ContentServer.start(0);
        // commit writes synchronously, so the URL is stored before the fetch below reads it.
        app.getSharedPreferences(HttpCacheUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(HttpCacheUtils.KEY_BASE_URL, "http://127.0.0.1:" + port + "/").commit();
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        // This fetch reaches the local server only because the base URL was saved on the line
        // above.
        AppInfo.setAppInfo(app, HttpCacheUtils.fetchCached(app, HttpCacheUtils.getAppInfoUrl(), 0));
    }

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    /** Runs the main looper (and its clock) while the screens' worker threads fetch. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop allows at most 150 rounds, which adds up to about 6 s of real sleep and 15 s of
        // looper time before it gives up.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            // The real sleep lets worker threads finish, and idleFor then runs the results they
            // posted along with any delayed main-thread tasks.
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked again after the loop, so a timeout fails the test instead of
        // passing silently.
        assertTrue(condition.getAsBoolean());
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void layout(View view) {
        // Exact 1080x4000 specs give the view a fixed size, so a RecyclerView binds enough rows
        // for findViewHolderForAdapterPosition.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * The walk is depth-first. A TextView contributes its own text, a group contributes its
     * children's texts in child order, and any other view adds nothing.
     */
    protected static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        if (view instanceof TextView) {
            list.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }
}

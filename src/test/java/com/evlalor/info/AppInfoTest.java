package com.evlalor.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import app.util.http.HttpCacheUtils;

import com.aldenex.server.ContentServer;
import com.helper.lib.cache.CacheUtils;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void servedAppInfoIsParsedAndKept() throws IOException {
        int port = ContentServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(HttpCacheUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(HttpCacheUtils.KEY_BASE_URL, "http://127.0.0.1:" + port + "/").commit();

        // As HomeActivity loads it.
        String response = CacheUtils.loadCached(context, CacheUtils.createCacheKey(), 0);
        AppInfo info = AppInfo.setAppInfo(context, response);

        assertSame(info, AppInfo.getAppInfo());
        assertFalse(info.isFree);
        assertEquals(1, info.freeFrontCount);
        assertEquals(3, info.watchAdsCount);
        assertEquals(18.8f, info.totalPrice, 0.001f);
        assertEquals(1, info.versionCode);

        assertSame(info, AppInfo.setAppInfo(context, "not json"));
    }
}

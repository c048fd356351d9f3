package com.helper.lib.cache;

import android.content.Context;

import app.util.http.HttpCacheUtils;

/**
 * 应用信息的缓存：key 是应用信息的地址，内容由 HttpCacheUtils 取得并缓存。
 */
public class CacheUtils {

    public static String createCacheKey() {
        return HttpCacheUtils.getAppInfoUrl();
    }

    /**
     * The cached app-info text, fetched again when older than maxAgeSeconds.
     */
    public static String loadCached(Context context, String key, int maxAgeSeconds) {
        return HttpCacheUtils.fetchCached(context, key, maxAgeSeconds);
    }
}

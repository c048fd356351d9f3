package com.aldenex.smartinput.glide;

import android.content.Context;

import com.bumptech.glide.d_2;
import com.bumptech.glide.i;

/**
 * Places the disk cache under the external cache directory instead of the default location.
 */
public class MyLibraryGlideModule extends com.bumptech.glide.p.a_2 {
    private static final String DIR_NAME_GLIDE_CACHE = "GlideCacheDir";

    /**
     * Returns the same path the module configures, so callers can locate the cache directory.
     */
    public static String getCacheDirPath(Context context) {
        return buildCacheDirPath(context, DIR_NAME_GLIDE_CACHE);
    }

    private static String buildCacheDirPath(Context context, String dirName) {
        return context.getExternalCacheDir() + "/" + dirName;
    }

    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, i registry) {
        super.a(context, glide, registry);
    }

    @Override
    public void a(Context context, d_2 builder) {
        super.a(context, builder);
        //自定义glide的存储路径
        String cacheDir = buildCacheDirPath(context, DIR_NAME_GLIDE_CACHE);
        // 1024 * 1024 * 500 = 524,288,000 bytes, a 500 MiB disk cache limit.
        int sizeBytes = 1024 * 1024 * 500;
        builder.a(new com.bumptech.glide.load.o.b0.d_2(cacheDir, sizeBytes));
    }
}

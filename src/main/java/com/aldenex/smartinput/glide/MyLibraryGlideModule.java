/*
 * Glide application module that moves Glide's disk cache into a GlideCacheDir folder under the
 * app's external cache directory, with a size cap. getCacheDirPath exposes the same path.
 * Component registration is left to the parent.
 */
package com.aldenex.smartinput.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public class MyLibraryGlideModule extends com.bumptech.glide.module.AppGlideModule {
    private static final String DIR_NAME_GLIDE_CACHE = "GlideCacheDir";

    public static String getCacheDirPath(Context context) {
        return buildCacheDirPath(context, DIR_NAME_GLIDE_CACHE);
    }

    private static String buildCacheDirPath(Context context, String dirName) {
        // The path is the external cache directory's string form followed by the folder name.
        return context.getExternalCacheDir() + "/" + dirName;
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        //自定义glide的存储路径
        String cacheDir = buildCacheDirPath(context, DIR_NAME_GLIDE_CACHE);
        // 500 MiB: 1024 * 1024 * 500 = 524,288,000 bytes, which fits within int range.
        int sizeBytes = 1024 * 1024 * 500;
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(cacheDir, sizeBytes));
    }
}

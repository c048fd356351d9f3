/*
 * Returns the voice subfolder of the app's external cache directory, creating it first when it is
 * absent so callers can write into it at once.
 */
package com.aldenex.smartinput.helper;

import android.content.Context;

import java.io.File;

/**
 * 语音下载缓存目录
 */
public class VoiceCacheUtils {

    public static String getVoiceCachePath(Context context) {
        File dir = new File(context.getExternalCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

/*
 * Writes info and debug log lines under one fixed tag. String.valueOf turns a null message into
 * the text "null" instead of passing null to Log.
 */
package app.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    private static final String TAG = "SmartInput";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}

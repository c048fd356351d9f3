/*
 * Stores app flags and counters in a single private preferences file named by NAME. getPreferences
 * stays public so that other code can open differently named files the same way. Writes use apply,
 * so they return before the disk write finishes.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：所有 key 存在同一个文件中
 */
public class SharedPrefs {

    private static final String NAME = "app_config";

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Every getter and setter below goes through this one file.
     */
    private static SharedPreferences prefs(Context context) {
        return getPreferences(context, NAME);
    }

    public static boolean getBoolean(Context context, String key) {
        // An absent key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory map at once, so a getBoolean right after this already sees
        // the value, even though the disk write finishes later.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveFlag(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * The two-argument overload passes 0 as defValue.
     */
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * 在原值上加 delta
     */
    public static void addInt(Context context, String key, int delta) {
        // An absent key counts as 0. For example, addInt with delta 3 on a missing key stores 3,
        // and a second call stores 6.
        putInt(context, key, getInt(context, key) + delta);
    }
}

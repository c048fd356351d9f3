/*
 * Keeps one boolean flag per redeemed code in the "exchange_codes" preferences, and a code never
 * stored reads as unused.
 */
package app.core.util;

import android.content.Context;

import app.util.SharedPrefs;

/**
 * 记录已使用过的兑换码
 */
public class CodeStore {

    private static final String NAME = "exchange_codes";

    public static boolean isUsed(Context context, String code) {
        return SharedPrefs.getPreferences(context, NAME).getBoolean(code, false);
    }

    public static void markUsed(Context context, String code, boolean used) {
        // apply writes asynchronously, but a later isUsed in the same process already sees the new
        // value.
        SharedPrefs.getPreferences(context, NAME).edit().putBoolean(code, used).apply();
    }
}

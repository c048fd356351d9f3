/*
 * Static helpers shared across the app: Gson output, the first and last entries of a
 * LinkedHashMap, a membership record kept in private preferences and bound to the device ID,
 * version-based checks, and the naming of bullet folders and their numbered files. The naming
 * helpers come in pairs: one builds names written to disk and the other strips them for display.
 * saveBulletInfo writes a JsonFileInfo as config.json inside its folder.
 */
package com.aldenex.smartinput.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.common.types.PayType;
import app.util.CommonUtils;
import app.util.SharedPrefs;
import app.util2.LogUploader;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.JsonFileInfo;
import com.bumptech.glide.request.RequestOptions;
import com.evlalor.info.AppInfo;
import com.google.gson.Gson;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用数据：JSON、字弹目录与配置、图片选项、会员记录
 */
public class AppDataUtils {

    private static final String VIP_PREFS = "vip_record";
    private static final String CONFIG_FILE = "config.json";

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Relies on LinkedHashMap insertion order, so this is the earliest inserted entry; returns
     * null for an empty map.
     */
    public static <K, V> Map.Entry<K, V> getFirstEntry(LinkedHashMap<K, V> map) {
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    public static <K, V> Map.Entry<K, V> getLastEntry(LinkedHashMap<K, V> map) {
        // Walks every entry to reach the last one in insertion order; returns null for an empty
        // map.
        Map.Entry<K, V> last = null;
        for (Map.Entry<K, V> entry : map.entrySet()) {
            last = entry;
        }
        return last;
    }

    /**
     * 会员是否有效：只有支付成功后 saveVipRecord 写下的、属于本机的记录才算
     */
    public static boolean isVip(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(VIP_PREFS, Context.MODE_PRIVATE);
        String orderId = preferences.getString("orderId", "");
        String device = preferences.getString("device", null);
        // Both a non-empty order ID and a matching device ID are needed, so a record saved on
        // another device fails the check.
        return !TextUtils.isEmpty(orderId) && LogUploader.getDeviceId(context).equals(device);
    }

    public static boolean isDictionaryBackupCurrent(Context context) {
        return isVip(context);
    }

    /**
     * 支付成功后记录会员，绑定当前手机
     */
    public static void saveVipRecord(Context context, PayType payType, String orderId) {
        context.getSharedPreferences(VIP_PREFS, Context.MODE_PRIVATE).edit()
                .putString("payType", payType.name())
                .putString("orderId", orderId)
                .putString("device", LogUploader.getDeviceId(context))
                .putString("time", CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss"))
                .apply();
    }

    /**
     * 名称为空的条目本版本无法显示，需要更新后才显示
     */
    public static boolean shouldShowUpdate(Context context, String name) {
        return TextUtils.isEmpty(name);
    }

    public static RequestOptions createImageOptions() {
        return new RequestOptions().placeholder(R.drawable.bg_loading_logo).error(R.drawable.bg_loading_logo);
    }

    /**
     * 安装的这一版已超过 days 天
     */
    public static boolean isBuildTimeExpired(Context context, int days) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The age counts from lastUpdateTime, which moves with each install or update. days is
            // widened to long before multiplying: 30 days is 2,592,000,000 ms, which would not fit
            // in an int.
            return System.currentTimeMillis() - info.lastUpdateTime > days * 24L * 3600 * 1000;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * 新版本第一次运行时，内置字典在下次使用时重新解压
     */
    public static void resetDictionary(Context context) {
        int versionCode = 0;
        try {
            // If this lookup fails, the code stays 0 and is compared like any other version.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Storing the new code together with clearing initLanguageBullet means this runs once per
        // version change, not on every launch.
        if (SharedPrefs.getInt(context, "dictionaryVersion", 0) != versionCode) {
            SharedPrefs.putBoolean(context, "initLanguageBullet", false);
            SharedPrefs.putInt(context, "dictionaryVersion", versionCode);
        }
    }

    /**
     * 取不到价格等应用信息时，提示联系客服
     */
    public static void contactSupport(final Activity activity) {
        // The dialog appears only when AppInfo reports versionCode -1 and the activity is not
        // finishing.
        if (AppInfo.getAppInfo().versionCode != -1 || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("获取会员信息失败，请检查网络或联系客服。")
                .setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent().setClassName(activity,
                                "com.aldenex.smartinput.activitys.OnlineServiceActivity"));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 字弹目录名：文件名，有 uuid 时加上 "-uuid"
     */
    public static String buildFileKey(JsonFileInfo info) {
        // Example: filename "jokes" with uuid "a1" gives "jokes-a1"; an empty uuid gives just
        // "jokes".
        return TextUtils.isEmpty(info.uuid) ? info.filename : info.filename + "-" + info.uuid;
    }

    /**
     * 目录名去掉 buildFileKey 加上的 "-uuid"，用于显示
     */
    public static String normalizeFileName(String fileKey) {
        // Cuts at the first '-', so "jokes-a1" shows as "jokes". A dash at position 0, or no dash
        // at all, leaves the key whole, and null passes through.
        int dash = fileKey == null ? -1 : fileKey.indexOf('-');
        return dash > 0 ? fileKey.substring(0, dash) : fileKey;
    }

    /**
     * 去掉语录文件名前的序号 "N-"，用于显示
     */
    public static String cleanString(String name) {
        // Only a leading run of digits followed by '-' is removed: "3-hello" becomes "hello",
        // while "a3-hello" is unchanged.
        return name == null ? "" : name.replaceFirst("^\\d+-", "");
    }

    /**
     * 目录里下一个语录文件名：最大序号加一，"N-name"
     */
    public static String nextBulletFileName(String dirPath, String name) {
        int next = 0;
        String[] names = new File(dirPath).list();
        if (names != null) {
            for (String fileName : names) {
                int dash = fileName.indexOf('-');
                // Only names whose part before the first '-' is all digits count. For example,
                // "0-a" and "2-b" give next = 3 and the result "3-name"; an empty or missing
                // folder yields "0-name".
                if (dash > 0 && TextUtils.isDigitsOnly(fileName.substring(0, dash))) {
                    next = Math.max(next, Integer.parseInt(fileName.substring(0, dash)) + 1);
                }
            }
        }
        return next + "-" + name;
    }

    /**
     * 字弹目录的配置文件（JsonFileInfo 的 JSON）
     */
    public static String getConfigPath(String dir) {
        return dir + File.separator + CONFIG_FILE;
    }

    public static boolean isConfigFile(File file) {
        return CONFIG_FILE.equals(file.getName());
    }

    public static void saveBulletInfo(Context context, JsonFileInfo info) {
        // Creates the folder first so that config.json can be written into it; the folder name
        // comes from buildFileKey.
        String dir = LanguageBulletUtils.getCategoryDir(context, buildFileKey(info));
        new File(dir).mkdirs();
        CommonUtils.writeTextFile(getConfigPath(dir), toJson(info));
    }
}

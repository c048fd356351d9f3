package com.aldenex.smartinput.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.common.util.permission.PermissionUtils;
import app.util.CommonUtils;
import app.util.SharedPrefs;

import java.io.File;

//输入法辅助类
public class InputMethodUtil {

    /**
     * 获取默认输入法包名
     */
    public static String getDefaultInputMethodPackage(Context context) {
        String settingsValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return settingsValue.split("/")[0];
    }

    /**
     * 准备文件LanguageBullet.db（内置字典默认数据库）
     */
    public static void prepareLanguageBullet(final Activity activity, final boolean enforce, final Runnable runnable) {
        final boolean isExists = SharedPrefs.getBoolean(activity, "initLanguageBullet");
        AnalyticsEvents.logInitLanguageBullet(activity, isExists, enforce);

        if (isExists && !enforce) {
            if (runnable != null) {
                activity.runOnUiThread(runnable);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dbPath = LanguageBulletUtils.getLanguageBulletDir(activity).getParent() + File.separator + "LanguageBullet.db";
                File dbFile = new File(dbPath);
                if (dbFile.exists()) {
                    dbFile.delete();
                }
                CommonUtils.copyAsset(activity, "LanguageBullet.db", dbPath);
                ZipFileUtils.unzipFile(new File(dbPath), LanguageBulletUtils.getLanguageBulletDir(activity).getParent() + File.separator + "LanguageBullet");
                SharedPrefs.putBoolean(activity, "initLanguageBullet", true);

                if (runnable != null) {
                    activity.runOnUiThread(runnable);
                }
            }
        }).start();
    }

    /**
     * 是否已启用输入法
     */
    public static boolean isInputMethodEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            for (InputMethodInfo inputMethodInfo : imm.getEnabledInputMethodList()) {
                if (context.getPackageName().equals(inputMethodInfo.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否为默认输入法
     */
    public static boolean isDefaultInputMethod(Context context) {
        return context.getPackageName().equals(getDefaultInputMethodPackage(context));
    }

    /**
     * 如果用户字典不存在，从备份中恢复字典文件
     */
    public static void restoreLanguageBulletFromBackup(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        if (!PermissionUtils.hasPermission(context, PermissionUtils.STORAGE_PERMISSIONS[0])) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dbPath = LanguageBulletUtils.getLanguageBulletDir(context).getParent() + File.separator + "LanguageBullet.db";
                if (new File(dbPath).exists()) {
                    return;
                }
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), ".SmartInput");
                if (new File(file, "LanguageBullet.db").exists()) {
                    CommonUtils.copyDirectory(file.getAbsolutePath(), LanguageBulletUtils.getSmartInputDir(context).getAbsolutePath());
                }
            }
        }).start();
    }

    /**
     * 显示输入法选择器
     */
    public static void showInputPicker(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }

    /**
     * 显示输入法设置界面
     */
    public static void openInputMethodSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
    }
}

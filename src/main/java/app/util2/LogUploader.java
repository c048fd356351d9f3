/*
 * Supplies install and device identifiers, the local directory for log and temporary share files,
 * and the FileProvider authority read from the app's manifest. getDeviceId falls back to the
 * install UUID, which is created on first use and kept in its own preferences file.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.UUID;

import app.util.SharedPrefs;

/**
 * 设备标识、本地记录目录与 FileProvider 信息
 */
public class LogUploader {

    /**
     * Providers are matched on this exact class name, so a provider declared under a subclass name
     * is not found.
     */
    private static final String FILE_PROVIDER = "androidx.core.content.FileProvider";

    /**
     * 本机安装的唯一标识，首次调用时生成并保存
     */
    public static String getUuid(Context context) {
        // The identifier is stored in a separate "device_info" file, not in the app_config file
        // used by SharedPrefs' own getters.
        SharedPreferences prefs = SharedPrefs.getPreferences(context, "device_info");
        String uuid = prefs.getString("uuid", null);
        // Only the first call finds no stored value; it generates a random UUID, and later calls
        // return the saved one.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and in that case the install UUID stands in.
        return id != null ? id : getUuid(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 记录与临时分享文件所在目录
     */
    public static File getLogDir(Context context) {
        File root = context.getExternalFilesDir(null);
        // When external storage is unavailable, the directory sits under internal files instead.
        File dir = new File(root != null ? root : context.getFilesDir(), "log");
        // The directory is created on demand, so callers can write into it straight away.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getLogFile(Context context, String name) {
        return new File(getLogDir(context), name);
    }

    /**
     * Manifest 中 FileProvider 的 authority，没有配置时返回 ""
     */
    public static String getProviderAuthority(Context context) {
        try {
            // GET_PROVIDERS is required here; without it, info.providers is not filled in.
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    // The first declared provider with the matching class name wins.
                    if (FILE_PROVIDER.equals(provider.name)) {
                        return provider.authority;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns "" both when the package lookup fails and when no matching provider is declared.
        return "";
    }
}

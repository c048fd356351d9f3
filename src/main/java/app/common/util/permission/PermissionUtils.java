/*
 * Groups of runtime permissions and a check for a single permission. The check reports the two
 * storage permissions as held on platform levels where the app no longer receives them, and
 * otherwise asks ContextCompat for the real grant state.
 */
package app.common.util.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * 运行时权限：检查与常用权限组
 */
public class PermissionUtils {

    /**
     * 存储权限，读写字弹与语音文件用；[0] 是检查的那一个
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 统计用的设备信息权限
     */
    public static final String[] ANALYTICS_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /**
     * 启动时申请的全部权限
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    // 各页面使用的存储权限组名
    public static final String[] PERMISSIONS = STORAGE_PERMISSIONS;
    /**
     * This name, PERMISSIONS and the three after it all refer to the one STORAGE_PERMISSIONS array
     * object, so writing an element through any of them changes them all; requiredPermissions
     * holds only the storage pair, unlike REQUIRED_PERMISSIONS.
     */
    public static final String[] permissions = STORAGE_PERMISSIONS;
    public static final String[] storagePermissions = STORAGE_PERMISSIONS;
    public static final String[] requiredPermissions = STORAGE_PERMISSIONS;
    public static final String[] bulletPermissions = STORAGE_PERMISSIONS;

    public static boolean hasPermission(Context context, String permission) {
        // The app's files live in its own storage, which needs no storage permission: the platform
        // gives this app WRITE only up to Android 9 (manifest maxSdkVersion) and READ up to 12.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // && binds tighter than ||, so each permission is paired with its own level: WRITE
            // from Q (API 29), READ from TIRAMISU (API 33).
            return true;
        }
        // Below those levels, and for any other permission such as READ_PHONE_STATE, the actual
        // grant state decides.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

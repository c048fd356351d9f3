/*
 * Builds readable device strings from Build fields, for example the manufacturer and model joined
 * by a space, or "Android " + release + " (API " + level + ")".
 */
package app.util2;

import android.os.Build;

/**
 * 机型与系统信息
 */
public class DeviceInfo {

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}

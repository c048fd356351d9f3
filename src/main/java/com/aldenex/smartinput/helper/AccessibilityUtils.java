/*
 * Reports whether this app's accessibility service is switched on by parsing the system's
 * enabled-services setting, and whether it can also draw overlays.
 */
package com.aldenex.smartinput.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 直播连发的辅助服务状态
 */
public class AccessibilityUtils {

    private static final String SERVICE = "com.aldenex.smartinput.services.InputAccessibilityService";

    public static boolean isAccessibilityServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        // The setting lists package/class pairs joined by ':'. The class may be given in full or
        // in short form starting with '.', which becomes the full name once the package name is
        // put in front.
        for (String service : services.split(":")) {
            String[] parts = service.split("/");
            if (parts.length == 2 && parts[0].equals(context.getPackageName())
                    && (parts[1].equals(SERVICE) || (context.getPackageName() + parts[1]).equals(SERVICE))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccessibilityOverlayReady(Context context) {
        // Below Android M, drawing overlays needs no runtime grant, so only the service check
        // applies there.
        return isAccessibilityServiceEnabled(context)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context));
    }
}

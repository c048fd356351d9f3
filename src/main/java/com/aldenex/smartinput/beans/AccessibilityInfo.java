/*
 * Lists, in the order of R.array.live_send_packages, the apps from that array that are installed
 * on the device, each with its name and installed version.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonUtils;
import com.aldenex.smartinput.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持直播连发的软件：名称和本机安装的版本
 */
public class AccessibilityInfo {
    public String appName;
    public String version;

    public AccessibilityInfo(String appName, String version) {
        this.appName = appName;
        this.version = version;
    }

    /**
     * The installed apps among R.array.live_send_packages.
     */
    public static List<AccessibilityInfo> getAccessibilityInfoList(Context context) {
        List<AccessibilityInfo> list = new ArrayList<>();
        for (String packageName : context.getResources().getStringArray(R.array.live_send_packages)) {
            String version = CommonUtils.getVersionName(context, packageName);
            // An empty or null version name is taken to mean the package is not installed, so that
            // app is skipped.
            if (!TextUtils.isEmpty(version)) {
                list.add(new AccessibilityInfo(CommonUtils.getAppName(context, packageName), version));
            }
        }
        return list;
    }
}

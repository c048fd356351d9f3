/*
 * Application startup installs the crash handler, then loads the input settings, and starts
 * analytics only when the "isAgreement" flag has been stored as true. The ad SDK is not started
 * here; initAdSdk does that on request and allows it once per process through a static flag.
 */
package com.aldenex.smartinput.application;

import android.app.Application;
import android.content.Context;

import app.util.SharedPrefs;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.InputSettings;
import com.aldenex.smartinput.helper.UmengConfig;
import com.aldenex.smartinput.util.CrashHandler;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.umeng.commonsdk.UMConfigure;

/**
 * The application named in the manifest: installs the crash handler, loads the input settings and,
 * once the user has agreed, starts analytics.
 */
public class SmartInputApplication extends Application {

    /**
     * A static flag guarded by synchronized initAdSdk, so concurrent callers start the SDK at most
     * once per process.
     */
    private static boolean adSdkInitialised;

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is installed before the other startup steps run.
        CrashHandler.getInstance().init(this);
        InputSettings.init(this);
        // The flag reads false until it is stored, so analytics stays off on a fresh install.
        if (SharedPrefs.getBoolean(this, "isAgreement")) {
            UmengConfig config = UmengConfig.getInstance(this);
            UMConfigure.init(this, config.appKey, config.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    /**
     * 初始化广告SDK，只初始化一次
     */
    public static synchronized void initAdSdk(final Context context) {
        if (adSdkInitialised) {
            return;
        }
        // The flag is set before the SDK reports back, so a failed start is not retried in this
        // process.
        adSdkInitialised = true;
        // Only the application context is handed to the SDK and its callbacks, never the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        TTAdConfig config = new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName(appContext.getString(R.string.app_name))
                .build();
        // Both outcomes go to AnalyticsEvents.logAdInit. A failure is logged with its code and
        // message in a "fail=>code=…&error=…" string.
        TTAdSdk.init(appContext, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                AnalyticsEvents.logAdInit(appContext, "success");
            }

            @Override
            public void fail(int code, String message) {
                AnalyticsEvents.logAdInit(appContext, "fail=>code=" + code + "&error=" + message);
            }
        });
    }
}

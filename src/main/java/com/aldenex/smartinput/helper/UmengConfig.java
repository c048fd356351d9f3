package com.aldenex.smartinput.helper;

import android.content.Context;

import app.util.CommonUtils;

/**
 * 友盟Config
 */
public class UmengConfig {

    public String appKey;
    public String channel;

    private static UmengConfig instance;

    public static UmengConfig getInstance(Context context) {
        if (instance == null) {
            instance = new UmengConfig();
            instance.appKey = CommonUtils.getMetaDataString(context, "UMENG_APPKEY");
            instance.channel = CommonUtils.getMetaDataString(context, "UMENG_CHANNEL");
        }
        return instance;
    }
}

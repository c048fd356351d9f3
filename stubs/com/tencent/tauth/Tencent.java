package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ Connect SDK entry (the SDK is served by no registry). Sharing through QQ is
 * not rebuilt: every share answers the listener as when QQ is not installed.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError("未安装QQ"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError("未安装QQ"));
    }

    /**
     * No QQ screen is ever started, so no result is handed on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}

package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle ad SDK's entry point. No ad service is reached: a request is filled only
 * after a test's own fillRewardVideo/fillSplash call, and otherwise fails with "no ad".
 */
public final class TTAdSdk {
    /** null: no reward video is filled; true: the filled ad plays through to its reward; false: it is skipped */
    static Boolean rewardVerify;
    static boolean splashFilled;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** For tests: later reward-video requests are filled, and the ad is rewarded (true) or skipped (false). */
    public static void fillRewardVideo(Boolean verify) {
        rewardVerify = verify;
    }

    /** For tests: later splash requests are filled (true) or fail with "no ad" (false). */
    public static void fillSplash(boolean filled) {
        splashFilled = filled;
    }
}

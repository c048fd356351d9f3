package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle SDK's ad loader: answers on the main thread, with the ad a test filled
 * (TTAdSdk.fillRewardVideo/fillSplash) or else with the error "no ad".
 */
public class TTAdNative {
    public static final int NO_AD = 20001;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        // The SDK requests an ad over the network. Here the answer comes from the test flag as
        // read at this call, so a later fillRewardVideo does not change a request already made.
        final Boolean verify = TTAdSdk.rewardVerify;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (verify == null) {
                    listener.onError(NO_AD, "no ad");
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(verify);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    /**
     * The timeout is ignored, so onTimeout is never called, unlike the SDK.
     */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        final boolean filled = TTAdSdk.splashFilled;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                } else {
                    listener.onError(NO_AD, "no ad");
                }
            }
        });
    }
}

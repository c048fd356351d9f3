/*
 * Loads and shows one rewarded video ad for an Activity, and reports back only when a verified
 * reward is followed by the ad closing. loadAd shows a progress dialog and requests the ad. When
 * the ad loads, this object is registered as its interaction listener, and the ad is shown once it
 * is cached. onRewardVerify records the reward details; onAdClose then logs them and calls the
 * OnRewardClosedListener, if one is set. Every other ad event is only logged through
 * AnalyticsEvents.
 */
package com.aldenex.smartinput.util;

import android.app.Activity;
import android.app.ProgressDialog;

import app.util.CommonUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.aldenex.smartinput.application.SmartInputApplication;
import com.aldenex.smartinput.helper.AnalyticsEvents;

public class RewardVideoHelper implements TTRewardVideoAd.RewardAdInteractionListener {
    private final Activity activity;
    private OnRewardClosedListener listener;

    private boolean rewarded;
    private int rewardAmount;
    private String rewardName;
    private int rewardCode;
    private String rewardMessage;

    public RewardVideoHelper(Activity activity) {
        this.activity = activity;
        // Calls SmartInputApplication.initAdSdk with this activity once per helper, before loadAd
        // can run.
        SmartInputApplication.initAdSdk(activity);
    }

    public void loadAd() {
        // A reward verified for an earlier video does not carry over to this one.
        rewarded = false;
        // The dialog is dismissed either in onError or after the cached ad is shown.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "加载中...");

        // 创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                // 广告id
                .setCodeId("YOUR_AD_CODE_ID")
                // 期望的模板广告view尺寸
                .setExpressViewAcceptedSize(500, 500)
                // 用户id
                .setUserID("tag123")
                // 附加参数
                .setMediaExtra("media_extra")
                // 视频方向
                .setOrientation(1)
                .build();
        // 请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Logs the code and message as one onError=>code=...&error=... string, closes the
                // dialog, then asks the user to retry with an alert.
                AnalyticsEvents.logAdRewardVideo(activity, "onError=>code=" + code + "&error=" + message);
                progressDialog.dismiss();
                CommonUtils.showAlert(activity, "提示", "视频加载失败，请重试！");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Registering this object here is what routes onRewardVerify and onAdClose to this
                // helper. A null ad leaves no listener, so no reward can be reported for it.
                if (ad != null) {
                    ad.setRewardAdInteractionListener(RewardVideoHelper.this);
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                //展示广告
                ad.showRewardVideoAd(activity,
                        TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                        "scenes_test");
                // The dialog is dismissed only after showRewardVideoAd has been called on the
                // cached ad.
                progressDialog.dismiss();
            }

            // This no-argument overload does nothing; the ad is shown in the overload that
            // receives it.
            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    public void setRewardListener(OnRewardClosedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClose() {
        AnalyticsEvents.logAdRewardVideo(activity, "onAdClose");
        // Only a verified reward reaches the listener, so onRewardClosed is always called with
        // true. A close without a reward is only logged.
        if (rewarded) {
            AnalyticsEvents.logAdRewardVideo(activity, "onRewardVerify=>rewardVerify=" + rewarded + "&rewardAmount=" + rewardAmount + "&rewardName=" + rewardName + "&code=" + rewardCode + "&msg=" + rewardMessage);
            if (listener != null) {
                listener.onRewardClosed(rewarded);
            }
        }
    }

    @Override
    public void onAdShow() {
        AnalyticsEvents.logAdRewardVideo(activity, "onAdShow");
    }

    @Override
    public void onAdVideoBarClick() {
        AnalyticsEvents.logAdRewardVideo(activity, "onAdVideoBarClick");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message) {
        // Only stores the values; they are logged and acted on when onAdClose follows. The reward
        // therefore counts only if this call arrives before the close.
        this.rewarded = rewardVerify;
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
        this.rewardCode = code;
        this.rewardMessage = message;
    }

    @Override
    public void onSkippedVideo() {
        AnalyticsEvents.logAdRewardVideo(activity, "onSkippedVideo");
    }

    @Override
    public void onVideoComplete() {
        AnalyticsEvents.logAdRewardVideo(activity, "onVideoComplete");
    }

    @Override
    public void onVideoError() {
        AnalyticsEvents.logAdRewardVideo(activity, "onVideoError");
    }

    /**
     * Implemented by the caller and set through setRewardListener before the ad closes; if no
     * listener is set, nothing is notified.
     */
    public interface OnRewardClosedListener {
        void onRewardClosed(boolean rewarded);
    }
}

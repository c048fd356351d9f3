package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for a loaded Pangle reward video: shown, it either plays through at once and reports its
 * reward (the test set true) or is skipped with no reward reported (false), and closes.
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message);

        void onSkippedVideo();
    }

    private final boolean rewardVerify;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(boolean rewardVerify) {
        this.rewardVerify = rewardVerify;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        if (rewardVerify) {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, scenesName, 0, "");
        } else {
            listener.onSkippedVideo();
        }
        listener.onAdClose();
    }
}

package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for a loaded Pangle splash ad: a plain view that reports being shown once attached and
 * its time over three seconds later.
 */
public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.setBackgroundColor(Color.DKGRAY);
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, 1);
                }
                // The SDK's splash has a skip button and clickable content. This plain view never
                // calls onAdSkip or onAdClicked, and times out after a fixed three seconds.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                }, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}

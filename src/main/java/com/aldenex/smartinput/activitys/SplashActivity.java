/*
 * Gates entry into the app. initViews hides the action bar and the ad hint, then checkAgreement
 * shows an agreement dialog on first run, stores the acceptance in SharedPrefs and requests
 * permissions before moving on to checkAdEligibility. When isBuildTimeExpired reports true,
 * loadSplashAd places an ad view in adContainer; otherwise navigateAfter waits 1500 ms. The ad
 * callbacks hand off to clearAdAndNavigate, which empties the containers and schedules
 * navigateAfter. That method opens HomeActivity when this input method is both enabled and
 * default, otherwise StartKeyboardActivity, and then finishes the splash.
 */
package com.aldenex.smartinput.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.IntentUtils;
import app.util.SharedPrefs;
import common.helper.app.callback.PermissionCallback;
import app.common.util.permission.PermissionUtils;
import app.ui.base.ToolbarActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.application.SmartInputApplication;
import com.aldenex.smartinput.dialogs.AgreementDialog;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.InputMethodUtil;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

public class SplashActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // 启动页禁止返回
    }

    /**
     * 延迟执行跳转
     */
    private void navigateAfter(int delayMillis) {
        // The route is posted to the handler, so every caller only picks the delay: 100 ms after
        // an ad ends, 1500 ms when no ad is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // clearAdAndNavigate can run more than once, for example on an ad skip and again
                // from onResume, and each call posts its own runnable; once the first one has
                // called finish, the later ones stop here.
                if (isFinishing()) return;
                // Home is chosen only when the IME is both enabled and set as default; either
                // missing sends the user to the activation screen.
                if (InputMethodUtil.isInputMethodEnabled(activity) && InputMethodUtil.isDefaultInputMethod(activity)) {
                    Intent mainIntent = IntentUtils.createIntent(activity, HomeActivity.class);
                    startActivity(mainIntent);
                    // The language bullet backup is restored only on the home path, after the home
                    // screen has been started.
                    InputMethodUtil.restoreLanguageBulletFromBackup(activity);
                } else {
                    Intent mainIntent = IntentUtils.createIntent(activity, StartKeyboardActivity.class);
                    startActivity(mainIntent);
                }
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        }, delayMillis);
    }

    private void checkAgreement() {
        // The permission request runs only together with the first acceptance; the flag is saved
        // before permissions are requested.
        if (!SharedPrefs.getBoolean(activity, "isAgreement")) {
            final AgreementDialog dialog = new AgreementDialog(activity);
            dialog.display();
            dialog.setConfirmListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SharedPrefs.putBoolean(activity, "isAgreement", true);
                    // Both the granted and the result callbacks continue to checkAdEligibility, so
                    // a denied or cancelled permission request does not block startup.
                    LanguageBulletUtils.requestPermissions(activity, PermissionUtils.REQUIRED_PERMISSIONS, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            checkAdEligibility();
                        }

                        @Override
                        public void onResult(boolean isCancel) {
                            checkAdEligibility();
                        }
                    });
                }
            });
        } else {
            checkAdEligibility();
        }
    }

    /**
     * Removing the ad view first stops it from showing during the 100 ms wait before routing.
     */
    private void clearAdAndNavigate() {
        if (topContainer != null) {
            topContainer.removeAllViews();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        navigateAfter(100);
    }

    private void initViews() {
        // Swipe-back is disabled here, and onBackPressed is empty, so the splash cannot be left
        // before routing happens.
        setSwipeBackEdgeTracking(false);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        topContainer = findViewById(R.id.splash_top_container);
        adContainer = findViewById(R.id.splash_ad_container);
        hintView = findViewById(R.id.ad_hint_view);
        // The hint stays hidden until the ad load callback reveals it.
        hintView.setVisibility(View.GONE);

        checkAgreement();
    }

    private void checkAdEligibility() {
        // The ad path is taken only when isBuildTimeExpired(activity, 365) returns true; otherwise
        // the ad SDK is never initialized.
        boolean isNeedAd = AppDataUtils.isBuildTimeExpired(activity, 365);
        if (isNeedAd) {
            loadSplashAd();
        } else {
            navigateAfter(1500);
            hintView.setVisibility(View.GONE);
        }
    }

    private void loadSplashAd() {
        // The ad SDK is initialized here, only once the ad path has been chosen.
        SmartInputApplication.initAdSdk(this);
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative adNative = ttAdManager.createAdNative(this);
        // The requested creative size is 1080×1920 pixels.
        int width = 1080;
        int height = 1920;
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_SPLASH_CODE_ID").setImageAcceptedSize(width, height).build();
        // The last argument, 3500, is the load timeout in milliseconds. Error, timeout, skip and
        // time-over all continue to routing through clearAdAndNavigate.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Log错误信息
                AnalyticsEvents.logAdShow(activity, "onError=>code=" + code + "&error=" + message);
                clearAdAndNavigate();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                if (splashAd == null) return;
                View topView = splashAd.getSplashView();
                // If the container is missing or the activity is already finishing, the ad is
                // dropped and routing continues immediately.
                if (adContainer != null && !isFinishing()) {
                    adContainer.removeAllViews();
                    adContainer.addView(topView);
                } else {
                    clearAdAndNavigate();
                }
                hintView.setVisibility(View.VISIBLE);
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AnalyticsEvents.logAdShow(activity, "onAdClicked=>type=" + type);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AnalyticsEvents.logAdShow(activity, "onAdShow=>type=" + type);
                    }

                    @Override
                    public void onAdSkip() {
                        AnalyticsEvents.logAdShow(activity, "onAdSkip=>true");
                        clearAdAndNavigate();
                    }

                    @Override
                    public void onAdTimeOver() {
                        AnalyticsEvents.logAdShow(activity, "onAdTimeOver=>true");
                        clearAdAndNavigate();
                    }
                });
            }

            @Override
            public void onTimeout() {
                AnalyticsEvents.logAdShow(activity, "onTimeout=>true");
                clearAdAndNavigate();
            }
        }, 3500);
    }

    private ConstraintLayout topContainer, adContainer;
    private TextView hintView;
    /**
     * Set on every onPause and never cleared, so after the first pause any later onResume counts
     * as a return from the background.
     */
    private boolean paused;

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.onResumePage(this);
        boolean isAgreement = SharedPrefs.getBoolean(activity, "isAgreement");
        boolean showActivity = SharedPrefs.getBoolean(activity, "MainActivity");
        // A resume after a pause routes right away when both the agreement flag and the
        // "MainActivity" flag are set, without waiting for an ad callback.
        if (paused && isAgreement && showActivity) {
            clearAdAndNavigate();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
        paused = true;
    }
}

/*
 * Guides the user through turning on the app's accessibility service and then the
 * draw-over-other-apps permission, showing progress through two step buttons and three instruction
 * texts. updateSteps reads both system states and decides which button is enabled, which gets the
 * highlighted check icon and the taller height, and which instruction text is visible. It runs on
 * every onResume, so coming back from a system settings page refreshes the screen. A third button
 * either plays a tutorial video or, once the service is running, offers to stop it.
 */
package com.aldenex.smartinput.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.base.ToolbarActivity;
import app.util.DensityUtil;
import app.util.IntentUtils;
import app.util.ToastUtils;

import com.aldenex.smartinput.LandscapeActivity;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.AccessibilityUtils;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.services.InputAccessibilityService;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsLiveActivity extends ToolbarActivity {
    private Drawable enabledIcon;
    private Drawable disabledIcon;

    private Button serviceButton;
    private Button overlayButton;
    private Button accessibilityButton;

    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView readyText;

    public static void launch(Context context) {
        context.startActivity(IntentUtils.createIntent(context, SettingsLiveActivity.class));
    }

    /**
     * setCompoundDrawables draws a drawable at its current bounds and needs them set beforehand,
     * so this gives each icon its minimum size; a missing resource yields null, which those calls
     * treat as no icon.
     */
    private Drawable loadDrawable(int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(activity, drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * Step 1 or 2 shows that step's text and hides the ready text after the switch; any other
     * value, such as 3 from updateSteps, shows only the ready text and returns early so it is not
     * hidden again.
     */
    private void updateStepView(int step) {
        switch (step) {
            case 1:
                stepOneText.setVisibility(View.VISIBLE);
                stepTwoText.setVisibility(View.GONE);
                break;
            case 2:
                stepOneText.setVisibility(View.GONE);
                stepTwoText.setVisibility(View.VISIBLE);
                break;
            default:
                stepOneText.setVisibility(View.GONE);
                stepTwoText.setVisibility(View.GONE);
                readyText.setVisibility(View.VISIBLE);
                return;
        }
        readyText.setVisibility(View.GONE);
    }

    /**
     * One-time setup from onCreate. The state-dependent appearance is applied by updateSteps.
     */
    private void initViews() {
        removeToolbarElevation();
        setTitle("激活直播连发");

        enabledIcon = loadDrawable(R.drawable.ic_done_blue_18dp);
        disabledIcon = loadDrawable(R.drawable.ic_done_gray_18dp);

        accessibilityButton = findViewById(R.id.btn_accessibility_open);
        overlayButton = findViewById(R.id.btn_overlay_open);
        serviceButton = findViewById(R.id.btn_service_open);

        stepOneText = findViewById(R.id.step_one_text);
        stepTwoText = findViewById(R.id.step_two_text);
        readyText = findViewById(R.id.ready_text);

        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system accessibility settings only while the service is off; once it
                // is on, updateSteps disables this button.
                if (!AccessibilityUtils.isAccessibilityServiceEnabled(activity)) {
                    IntentUtils.openAccessibilitySettings(activity);
                }
            }
        });
        accessibilityButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = IntentUtils.createIntent(activity, LandscapeActivity.class);
                startActivity(intent);
                return false;
            }
        });
        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this package's overlay permission page, addressed by a "package:" URI,
                // only while the permission is missing.
                if (!Settings.canDrawOverlays(activity)) {
                    Intent overlay = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    startActivity(overlay);
                }
            }
        });
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button has two roles depending on isAccessibilityOverlayReady, matching
                // the label updateSteps gives it.
                if (!AccessibilityUtils.isAccessibilityOverlayReady(activity)) {
                    // A one-item list holding the raw tutorial video, wrapped in an ArrayList for
                    // VideoPlayActivity.start.
                    Integer[] videoIds = new Integer[]{R.raw.demo_video};
                    ArrayList<Integer> videoList = new ArrayList<>(Arrays.asList(videoIds));
                    VideoPlayActivity.start(activity, videoList, null);
                } else {
                    createAlertDialog("提示", "关闭辅助服务后不能直播连发，确定关闭？", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On Android N and above the service is sent an intent with the
                            // "isStop" extra; older versions open the accessibility settings
                            // instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The button stays hidden for 1.5 s while the service shuts down,
                                // which blocks repeat taps; afterwards updateSteps reads the
                                // system state again and relabels it.
                                serviceButton.setVisibility(View.GONE);
                                Intent intent = IntentUtils.createIntent(activity, InputAccessibilityService.class);
                                intent.putExtra("isStop", true);
                                startService(intent);
                                ToastUtils.showLongToast(activity, "正在关闭……");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        serviceButton.setVisibility(View.VISIBLE);
                                        updateSteps();
                                    }
                                }, 1500L);
                            } else {
                                IntentUtils.openAccessibilitySettings(activity);
                            }
                        }
                    }, "取消", null).show();
                }
            }
        });
    }

    /**
     * Three states: with the service off, step 1 enables the accessibility button at 65 dp and
     * disables the overlay button at 55 dp with no icon; with the service on but no overlay
     * permission, step 2 swaps those roles; with both granted, step 3 disables both at 55 dp with
     * grey icons. The service button label is chosen separately, from isAccessibilityOverlayReady.
     */
    private void updateSteps() {
        if (!AccessibilityUtils.isAccessibilityServiceEnabled(activity)) {
            accessibilityButton.setEnabled(true);
            accessibilityButton.setCompoundDrawables(null, null, enabledIcon, null);
            overlayButton.setEnabled(false);
            overlayButton.setCompoundDrawables(null, null, null, null);

            // Heights go through DensityUtil, so 65 and 55 are dp values converted to pixels for
            // the current screen.
            accessibilityButton.setMinHeight(DensityUtil.dpToPx(activity, 65.0F));
            overlayButton.setMinHeight(DensityUtil.dpToPx(activity, 55.0F));
            updateStepView(1);
        } else {
            if (!Settings.canDrawOverlays(activity)) {
                accessibilityButton.setEnabled(false);
                accessibilityButton.setCompoundDrawables(null, null, disabledIcon, null);
                overlayButton.setEnabled(true);
                overlayButton.setCompoundDrawables(null, null, enabledIcon, null);

                accessibilityButton.setMinHeight(DensityUtil.dpToPx(activity, 55.0F));
                overlayButton.setMinHeight(DensityUtil.dpToPx(activity, 65.0F));
                updateStepView(2);
            } else {
                accessibilityButton.setEnabled(false);
                accessibilityButton.setCompoundDrawables(null, null, disabledIcon, null);
                overlayButton.setEnabled(false);
                overlayButton.setCompoundDrawables(null, null, disabledIcon, null);

                accessibilityButton.setMinHeight(DensityUtil.dpToPx(activity, 55.0F));
                overlayButton.setMinHeight(DensityUtil.dpToPx(activity, 55.0F));
                updateStepView(3);
            }
        }
        if (!AccessibilityUtils.isAccessibilityOverlayReady(activity)) {
            serviceButton.setText("查看视频教程");
        } else {
            serviceButton.setText("关闭辅助服务");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_live_layout);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings_live, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Plays the same tutorial video the service button shows when the service is not ready.
        if (item.getItemId() == R.id.action_settings_play_video) {
            Integer[] videoIds = new Integer[]{R.raw.demo_video};
            ArrayList<Integer> videoList = new ArrayList<>(Arrays.asList(videoIds));
            VideoPlayActivity.start(activity, videoList, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than only in onCreate picks up changes the user made on system
        // settings pages opened from this screen.
        updateSteps();
        AnalyticsEvents.onResumePage(this);
    }
}

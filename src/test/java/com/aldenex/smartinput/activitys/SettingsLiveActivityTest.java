/*
 * Walks SettingsLiveActivity through step one, step two and ready by changing system state between
 * controller pause and resume. The test relies on resume to re-read that state. Writing the
 * enabled accessibility services setting moves the screen to step two, and granting overlays moves
 * it to ready. In the ready state the service button asks for confirmation and then sends the
 * service a stop request.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.aldenex.smartinput.LandscapeActivity;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.services.InputAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * The live auto-send guide: enable the accessibility service, then allow the overlay, then the
 * service can be turned off from here.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLiveActivityTest {

    @Test
    public void guidesThroughServiceAndOverlayAndStopsTheService() {
        // Overlays are denied up front, so once the service is enabled the screen stops at step
        // two instead of going straight to ready.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SettingsLiveActivity> controller = Robolectric.buildActivity(SettingsLiveActivity.class).setup();
        SettingsLiveActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step_one_text).getVisibility());
        // A long press starts LandscapeActivity. Building that activity from the captured intent
        // checks that it sets up from what the guide passed.
        activity.findViewById(R.id.btn_accessibility_open).performLongClick();
        Intent landscape = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandscapeActivity.class.getName(), landscape.getComponent().getClassName());
        Robolectric.buildActivity(LandscapeActivity.class, landscape).setup();
        // A plain click on the same button opens the system accessibility settings instead.
        activity.findViewById(R.id.btn_accessibility_open).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // the user enables the service in system settings and comes back
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                activity.getPackageName() + "/.services.InputAccessibilityService");
        // Pausing and resuming stands for returning from system settings after the service entry
        // was written.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step_two_text).getVisibility());
        activity.findViewById(R.id.btn_overlay_open).performClick();
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay request names this app through a package: data URI.
        assertEquals("package:" + activity.getPackageName(), overlay.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ready_text).getVisibility());
        Button serviceButton = activity.findViewById(R.id.btn_service_open);
        assertEquals("关闭辅助服务", serviceButton.getText().toString());
        serviceButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper must be
        // idled before the started service can be read.
        ShadowLooper.idleMainLooper();
        Intent stop = shadowOf(activity).getNextStartedService();
        assertEquals(InputAccessibilityService.class.getName(), stop.getComponent().getClassName());
        // The stop arrives as a started-service intent for InputAccessibilityService carrying
        // isStop true.
        assertTrue(stop.getBooleanExtra("isStop", false));
    }
}

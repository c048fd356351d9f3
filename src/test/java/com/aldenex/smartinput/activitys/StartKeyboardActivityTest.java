/*
 * Tests the keyboard activation guide, changing what the system reports with
 * SplashActivityTest.activateKeyboard. The first test moves from step one to step two through a
 * pause and resume, then opens the back-key warning. In that warning the negative button keeps the
 * guide open and the positive button goes to Home. The second test shows that, with the keyboard
 * default, an input-method-changed broadcast alone finishes the guide into Home.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.aldenex.smartinput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The activation guide: enable the keyboard in system settings, then select it; back warns and
 * offers to skip to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartKeyboardActivityTest {

    @Test
    public void enableThenSelectTheKeyboardAndBackWarnsAndSkips() {
        ActivityController<StartKeyboardActivity> controller = Robolectric.buildActivity(StartKeyboardActivity.class).setup();
        StartKeyboardActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step_one_text).getVisibility());
        activity.findViewById(R.id.btn_enable).performClick();
        // The enable button opens system input method settings, matched here by the raw action
        // string.
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // enabled in system settings; back in the guide, step two: select it
        SplashActivityTest.activateKeyboard(activity, false);
        // Pausing and resuming stands for returning from settings; the keyboard is now enabled but
        // not default.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step_two_text).getVisibility());
        // At step two the select button must be enabled.
        assertTrue(activity.findViewById(R.id.btn_select).isEnabled());

        // back warns; "暂不激活" skips to Home
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains("您未激活"));
        // The negative button must leave the guide running; the same dialog's positive button is
        // then pressed to skip to Home.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectingTheKeyboardFinishesTheGuideIntoHome() {
        StartKeyboardActivity activity = Robolectric.buildActivity(StartKeyboardActivity.class).setup().get();
        SplashActivityTest.activateKeyboard(activity, true);
        // The keyboard is made default first, so the broadcast plus an idle is all it takes for
        // the guide to finish into Home.
        activity.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

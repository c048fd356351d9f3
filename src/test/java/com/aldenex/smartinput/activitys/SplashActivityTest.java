/*
 * Tests the SplashActivity launch: the agreement dialog, the permission explanation and request,
 * then a delayed jump to StartKeyboardActivity or HomeActivity. activateKeyboard writes the
 * input-method state that system settings would report, and StartKeyboardActivityTest reuses it.
 * next idles past the delay, requires the splash to be finishing, and returns the class it
 * started. The second test presets isAgreement and an active default keyboard before building the
 * activity.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.dialogs.AgreementDialog;

import app.common.util.permission.PermissionUtils;
import app.util.SharedPrefs;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launch: the agreement once, the permissions, then the activation guide or Home.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The application context that SharedPrefs and activateKeyboard read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Marks this keyboard enabled and, if asked, the default one, as system settings would. */
    static void activateKeyboard(Context context, boolean asDefault) {
        // The keyboard is described under this package with the InputAssistantService class, so
        // enabled and default checks match against this package and service name.
        InputMethodInfo info = new InputMethodInfo(context.getPackageName(),
                "com.aldenex.smartinput.services.InputAssistantService", "聊天神器输入法", null);
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(info));
        // The default method is stored as package/service. When asDefault is false, another
        // keyboard's package is written, so this one counts as enabled but not selected.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                (asDefault ? info.getPackageName() : "com.android.inputmethod.latin") + "/" + info.getServiceName());
    }

    private String next(SplashActivity activity) {
        // Advances the main looper two seconds of fake time, which these tests rely on to cover
        // the splash's delayed navigation.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void agreedOnFirstLaunchItGoesOnToTheActivationGuide() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog && agreement.isShowing());
        // The agreeing button must persist isAgreement as true.
        agreement.findViewById(R.id.button1).performClick();
        assertTrue(SharedPrefs.getBoolean(context, "isAgreement"));

        // the permission explanation, then the system's request, which the user grants
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The permissions are granted in the shadow application, then the result callback is
        // invoked by hand with the request code the activity used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.REQUIRED_PERMISSIONS);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED.
        int[] granted = new int[PermissionUtils.REQUIRED_PERMISSIONS.length]; // all PERMISSION_GRANTED
        activity.onRequestPermissionsResult(requestCode, PermissionUtils.REQUIRED_PERMISSIONS, granted);

        // No keyboard has been activated in this test, so the splash goes to the activation guide.
        assertEquals(StartKeyboardActivity.class.getName(), next(activity));
    }

    @Test
    public void onceAgreedAnActiveKeyboardGoesToHome() {
        SharedPrefs.putBoolean(context, "isAgreement", true);
        // Agreement stored and keyboard enabled and default: the splash must go to Home with no
        // dialogs answered.
        activateKeyboard(context, true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), next(activity));
    }

    @Test
    public void aRefusalLeavesTheAgreementUnset() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The refusing button leads to an exit dialog whose negative button quits the app.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SharedPrefs.getBoolean(context, "isAgreement"));
        assertTrue(activity.isFinishing());
        // The refusal ends the splash without starting any activity and without storing agreement.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Tests the input settings screen through the SettingsFragment in its container. setUp resets the
 * static settings to sound on, Normal mode and Loop_1, saves them and loads empty app info, so
 * each test starts from the same values. The tests check three things: a switch toggled on screen
 * is both live and stored, and VIP-only mode and loop values are refused without VIP. They lead
 * instead to GetVipActivity with the served price, and a member's custom send time is stored and
 * read back. tearDown clears the test payment and stops the server that one test starts.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;

import com.aldenex.server.ContentServer;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.config.SendMode;
import com.aldenex.smartinput.fragments.SettingsFragment;
import com.aldenex.smartinput.helper.InputSettings;
import com.evlalor.info.AppInfo;
import com.loopview.LoopView;

import app.common.types.PayType;
import app.pay.PayLauncher;
import app.util.http.HttpCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The input settings screen writes what the keyboard reads (InputSettings, "settings_input");
 * send modes and loop counts other than the default are for VIP members only.
 */
@RunWith(RobolectricTestRunner.class)
public class InputSettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<InputSettingsActivity> controller;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        // InputSettings and AppInfo are static and outlive each test's application: start from
        // the defaults, a paid app
        AppInfo.setAppInfo(context, "{}");
        InputSettings.setSound(true);
        InputSettings.setSendMode("Normal");
        InputSettings.setSendLoop("Loop_1");
        // save stores these defaults, so a later InputSettings.init reads them instead of values
        // left by an earlier test.
        InputSettings.save();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(InputSettingsActivity.class).setup();
        // The fragment is looked up by its container id, and the preferences below are found by
        // their keys.
        fragment = (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    @After
    public void tearDown() {
        PayLauncher.setPaidForTest(null);
        ContentServer.stop();
    }

    @Test
    public void aSwitchChangedOnScreenIsWhatTheKeyboardReads() {
        SwitchPreference sound = fragment.findPreference("setting_sound_key");
        assertTrue(sound.isChecked());
        sound.performClick();
        // The pause is when the screen is expected to save. The first check reads the live static
        // value, and init then reloads from storage, so both must be off.
        controller.pause();

        assertFalse(InputSettings.isSound());
        InputSettings.init(context);
        assertFalse(InputSettings.isSound());
    }

    @Test
    public void vipOnlyModeAndLoopWithoutVipOfferGetVipAndKeepTheDefaults() throws Exception {
        ListPreference mode = fragment.findPreference("setting_send_mode_key");
        ListPreference loop = fragment.findPreference("setting_send_loop_key");
        // callChangeListener returns false when the listener refuses a value, and the preference
        // then keeps its old value. Mode is tried last, so the latest dialog is the one it raised.
        assertFalse(loop.callChangeListener("Loop_2"));
        assertFalse(mode.callChangeListener("Fast"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("会员专属"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GetVipActivity.class.getName(), started.getComponent().getClassName());
        // The origin extra carries settingsFragment.
        assertEquals("settingsFragment", started.getStringExtra("origin"));
        // no app screen read the app info: the VIP page fetches it and shows the served price
        int port = ContentServer.start(0);
        context.getSharedPreferences(HttpCacheUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(HttpCacheUtils.KEY_BASE_URL, "http://127.0.0.1:" + port + "/").commit();
        // The VIP screen is built from the intent that the dialog started.
        TextView price = Robolectric.buildActivity(GetVipActivity.class, started).setup().get().findViewById(R.id.payButton);
        // waitFor polls until the button shows the price served by the local server.
        VoicePacksTest.waitFor(() -> price.getText().toString().equals("￥18.8 / 永久有效"));

        // Even after the refusals and the VIP screen, the pause must still store the defaults.
        controller.pause();
        assertEquals("Normal", InputSettings.getSendMode());
        assertEquals("Loop_1", InputSettings.getSendLoop());
    }

    @Test
    public void aMemberSavesACustomSendTimeThatIsReadBack() {
        PayLauncher.setPaidForTest(PayType.wx);
        // Paying once through GetVipActivity creates the member state that lets Customize through.
        Robolectric.buildActivity(GetVipActivity.class).setup().get().findViewById(R.id.payButton).performClick();
        ListPreference mode = fragment.findPreference("setting_send_mode_key");
        // The listener accepts Customize, and setValue then stores it. The latest dialog
        // afterwards is the send-time picker.
        assertTrue(mode.callChangeListener("Customize"));
        mode.setValue("Customize");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((LoopView) dialog.findViewById(R.id.loop_view)).setInitPosition(2);
        // Picker position 2, confirmed with the positive button, is expected to give a send time
        // of 700.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        controller.pause();

        assertEquals("Customize", InputSettings.getSendMode());
        assertEquals(700, SendMode.getSendTime(context, InputSettings.getSendMode(), "", false));
    }
}

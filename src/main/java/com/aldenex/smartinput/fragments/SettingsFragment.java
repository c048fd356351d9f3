/*
 * Shows the input preference screen, stored under the "settings_input" preferences name, and
 * limits non-default send modes and loop modes to users who pass a permission check and a
 * membership check. onCreatePreferences inflates the XML, looks up each preference, attaches
 * change and click listeners, and then copies the current InputSettings values into the widgets.
 * The send-mode and loop lists are marked non-persistent, so their values are written only through
 * InputSettings.
 */
package com.aldenex.smartinput.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.GetVipActivity;
import com.aldenex.smartinput.activitys.InputSettingsActivity;
import com.aldenex.smartinput.activitys.SettingsLiveActivity;
import com.aldenex.smartinput.beans.AccessibilityInfo;
import com.aldenex.smartinput.config.LoopMode;
import com.aldenex.smartinput.config.SendMode;
import com.aldenex.smartinput.controllers.SendTimeDialog;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.InputSettings;

import app.util.CommonUtils;
import app.util.DensityUtil;
import app.util.IntentUtils;
import common.helper.app.callback.PermissionCallback;
import common.helper.app.decoration.DividerItemDecoration;
import app.common.util.permission.PermissionUtils;

import java.util.List;

/**
 * Preference screen for input settings. Toggles are only copied into InputSettings and saved when
 * the onPause override runs, not on each change.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Set from getActivity() in onCreatePreferences and used for every dialog and launch; it is
     * null before that method runs.
     */
    private Activity activity;
    private SwitchPreference soundPreference;
    private SwitchPreference vibratePreference;
    private SwitchPreference predictionPreference;
    private SwitchPreference clipboardPreference;
    private ListPreference sendModePreference;
    private ListPreference sendLoopPreference;
    private Preference liveSendModePreference;
    private Preference liveSupportAppPreference;

    /**
     * A no-op callback: saveSetting requires one, but nothing in this screen reacts to the
     * permission outcome.
     */
    private final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
        }

        @Override
        public void onResult(boolean allGranted) {
        }
    };

    /**
     * Only SendMode.Customize opens a dialog: a confirm builder with an empty title and message is
     * passed to SendTimeDialog.buildDialog, then shown.
     */
    private void showCustomizeDialog(SendMode sendMode) {
        if (sendMode == SendMode.Customize) {
            AlertDialog.Builder builder = CommonUtils.createConfirmDialog(activity, "", "", null, null, null, null);
            SendTimeDialog sendTimeDialog = new SendTimeDialog(activity);
            sendTimeDialog.buildDialog(builder);
            builder.show();
        }
    }

    // 检查权限和会员
    private boolean checkPermission() {
        // Only the first entry of PermissionUtils.permissions is checked. The cast assumes getActivity()
        // returns an InputSettingsActivity; any other type throws ClassCastException.
        if (!PermissionUtils.hasPermission(activity, PermissionUtils.permissions[0])) {
            InputSettingsActivity inputSettingsActivity = (InputSettingsActivity) getActivity();
            if (inputSettingsActivity != null) {
                inputSettingsActivity.saveSetting(permissionCallback);
            }
            // Without the permission the membership check is skipped and false is returned, so the
            // calling change listener rejects the new value.
            return false;
        }

        // checkVip returns true after it has shown the VIP prompt, which also rejects the change;
        // true comes back only when the permission is held and no prompt was needed.
        if (checkVip())
            return false;
        return true;
    }

    // true: 非会员，已弹出提示
    private boolean checkVip() {
        if (AppDataUtils.isDictionaryBackupCurrent(activity) || AppInfo.getAppInfo().isFree) {
            return false;
        }
        // The confirm button opens GetVipActivity with extras naming this screen as the origin and
        // isInput set to true; the cancel button only closes the dialog.
        CommonUtils.createConfirmDialog(activity,
               "温馨提示",
                "此功能为会员专属，需要开通VIP会员才能使用。",
                "开通VIP会员", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = IntentUtils.createIntent(activity, GetVipActivity.class);
                        intent.putExtra("origin", "settingsFragment");
                        intent.putExtra("isInput", true);
                        startActivity(intent);
                    }
                },
                "取消", null).show();
        return true;
    }

    // Load settings and bind to preferences
    private void loadSettingsToPreferences() {
        // Runs at the end of onCreatePreferences, after every field is assigned; the two list
        // values are the strings the change listeners parse with SendMode.getSendMode and
        // LoopMode.getSendLoop.
        soundPreference.setChecked(InputSettings.isSound());
        vibratePreference.setChecked(InputSettings.isVibrate());
        predictionPreference.setChecked(InputSettings.isPrediction());
        clipboardPreference.setChecked(InputSettings.isClipboard());
        sendModePreference.setValue(InputSettings.getSendMode());
        sendLoopPreference.setValue(InputSettings.getSendLoop());
    }

    // 保存配置
    @Override
    public void onPause() {
        super.onPause();

        InputSettings.setSound(soundPreference.isChecked());
        InputSettings.setVibrate(vibratePreference.isChecked());
        InputSettings.setPrediction(predictionPreference.isChecked());
        InputSettings.setClipboard(clipboardPreference.isChecked());
        // getValue returns the last accepted value, so a choice rejected by checkPermission leaves
        // the earlier value, and that is what gets saved.
        InputSettings.setSendMode(sendModePreference.getValue());
        InputSettings.setSendLoop(sendLoopPreference.getValue());

        InputSettings.save();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView recyclerView = getListView();
        // Draws a vertical divider 1.1 dp thick, converted to pixels, in the item_divider color
        // between rows of the list that super.onCreateView built.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL,
                DensityUtil.dpToPx(getContext(), 1.1f),
                ContextCompat.getColor(getContext(), R.color.item_divider)));
        return view;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Must come before addPreferencesFromResource so the inflated preferences use the
        // "settings_input" file rather than the default shared preferences.
        getPreferenceManager().setSharedPreferencesName("settings_input");
        addPreferencesFromResource(R.xml.pref_input_settings);
        activity = getActivity();
        soundPreference = findPreference("setting_sound_key");
        vibratePreference = findPreference("setting_vibrate_key");
        predictionPreference = findPreference("setting_prediction_key");
        clipboardPreference = findPreference("setting_clipboard_key");
        sendModePreference = findPreference("setting_send_mode_key");
        sendLoopPreference = findPreference("setting_send_loop_key");
        liveSendModePreference = findPreference("setting_live_send_mode");
        liveSupportAppPreference = findPreference("setting_live_support_app");

        // Normal is always accepted. Any other mode runs checkPermission, then shows the customize
        // dialog whenever the mode is Customize, whatever the check returned, and the check result
        // alone decides whether the value is kept.
        if (sendModePreference != null) {
            sendModePreference.setPersistent(false);

            sendModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SendMode sendMode = SendMode.getSendMode(newValue.toString());
                    if (sendMode != SendMode.Normal) {
                        boolean hasPermission = checkPermission();
                        showCustomizeDialog(sendMode);
                        return hasPermission;
                    }
                    return true;
                }
            });
        }

        if (sendLoopPreference != null) { // 循环方式
            sendLoopPreference.setPersistent(false);

            sendLoopPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    LoopMode loopMode = LoopMode.getSendLoop(newValue.toString());
                    // Loop_1 is always accepted; any other loop mode is kept only if
                    // checkPermission returns true.
                    if (loopMode != LoopMode.Loop_1) {
                        return checkPermission();
                    }
                    return true;
                }
            });
        }

        // Returning false lets the click carry on to the fragment's onPreferenceTreeClick after
        // the launch.
        liveSendModePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SettingsLiveActivity.launch(activity);
                return false;
            }
        });

        liveSupportAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Lists each supported app on its own line as name, "V", version: an entry with
                // appName App and version 2.1 gives "AppV2.1". An empty list leaves only the fixed
                // notes in the alert.
                List<AccessibilityInfo> accessibilityInfoList = AccessibilityInfo.getAccessibilityInfoList(activity);
                StringBuilder stringBuilder = new StringBuilder("");
                for (AccessibilityInfo accessibilityInfo : accessibilityInfoList) {
                    stringBuilder.append(accessibilityInfo.appName);
                    stringBuilder.append("V");
                    stringBuilder.append(accessibilityInfo.version);
                    stringBuilder.append("\n");
                }
                CommonUtils.showAlert(activity, "支持软件", stringBuilder.toString() +
                        "\n不在上述名单的软件不支持直播连发。" +
                        "\n【特别说明】如果连发失败，请参照上述对应的软件版本。");
                return false;
            }
        });

        loadSettingsToPreferences();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        return super.onPreferenceTreeClick(preference);
    }
}

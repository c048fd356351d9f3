/*
 * Shows the keyboard settings screen by adding a SettingsFragment to the layout container when the
 * activity is created. saveSetting asks for the permission list in PermissionUtils and reports the
 * outcome through the given callback. Page pauses and resumes are reported to analytics, and a
 * settings config event is logged when the activity is destroyed.
 */
package com.aldenex.smartinput.activitys;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import common.helper.app.callback.PermissionCallback;
import app.common.util.permission.PermissionUtils;
import app.ui.base.BaseActivity;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.fragments.SettingsFragment;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

public class InputSettingsActivity extends BaseActivity {

    private void addSettingsFragment() {
        setTitle("键盘设置");
        clearHomeClickListener();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new SettingsFragment();
        // The fragment is added on each call with an empty tag, so nothing here looks it up again
        // later.
        fragmentTransaction.add(R.id.layout_container, fragment, "");
        fragmentTransaction.commit();
    }

    /**
     * Asks for every permission in PermissionUtils.permissions on this activity's behalf; the
     * outcome arrives through the given callback.
     */
    public void saveSetting(PermissionCallback listener) {
        LanguageBulletUtils.requestPermissions(activity, PermissionUtils.permissions, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_settings);
        addSettingsFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsEvents.logSettingsConfig(activity, "settings");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.onResumePage(this);
    }
}

/*
 * Hosts KeyboardEnableFragment, which walks the user through enabling this input method and
 * selecting it as the default. initViews sets up the toolbar and builds the fragment arguments:
 * title hidden, activity mode, and the isStartHome extra, which defaults to true. It adds the
 * fragment unless the fragment manager has already restored one. Both toolbar back and the
 * hardware back key go through warnIfNotActivated. That method asks for confirmation while the IME
 * is not both enabled and default; confirming logs the skip and lets the fragment finish and open
 * home.
 */
package com.aldenex.smartinput.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ui.base.ToolbarActivity;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.fragments.KeyboardEnableFragment;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.InputMethodUtil;

public class StartKeyboardActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_keyboard_activity);
        initViews();
    }

    private KeyboardEnableFragment keyboardFragment;

    private void initViews() {
        removeToolbarElevation();
        setTitle("激活输入法");
        setSwipeBackEdgeTracking(false);
        setBackOverridden(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A missing extra counts as true; callers opt out by passing isStartHome=false.
        boolean isStartHome = getIntent().getBooleanExtra("isStartHome", true);
        keyboardFragment = new KeyboardEnableFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHideTitle", true);
        bundle.putBoolean("isActivity", true);
        bundle.putBoolean("isStartHome", isStartHome);
        keyboardFragment.setArguments(bundle);
        // A recreated activity keeps the restored fragment.
        KeyboardEnableFragment restored = (KeyboardEnableFragment) getSupportFragmentManager().findFragmentById(R.id.keyboard_enable_container);
        if (restored != null) {
            keyboardFragment = restored;
        } else {
            // The fragment is added only when none was restored, so a recreated activity does not
            // stack a second fragment in the container.
            transaction.add(R.id.keyboard_enable_container, keyboardFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void warnIfNotActivated() {
        // The dialog appears only when the IME is either not enabled or not the default.
        if (!InputMethodUtil.isInputMethodEnabled(activity) || !InputMethodUtil.isDefaultInputMethod(activity)) {
            createAlertDialog("温馨提示", "您未激活【" + getString(R.string.app_name) + "】，键盘输入功能将无法使用！", "暂不激活", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The enabled and default states are logged as they are at the moment the user
                    // chooses to skip.
                    AnalyticsEvents.logSkipInputMethod(activity, InputMethodUtil.isInputMethodEnabled(activity), InputMethodUtil.isDefaultInputMethod(activity));
                    keyboardFragment.finishAndOpenHome();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // 用户选择取消，继续显示激活输入法的页面
                }
            }).show();
        }
    }

    @Override
    protected void onBackClicked(View v) {
        // The base back handling runs first, then the activation warning.
        super.onBackClicked(v);
        warnIfNotActivated();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed by returning true, so the default back behaviour never runs;
        // any other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            warnIfNotActivated();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.onResumePage(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
    }
}

/*
 * Walks the user through enabling this app's input method in system settings and then making it
 * the default one, showing one of three step texts. initViews reads the arguments, binds the views
 * and sets the first state. It also registers a broadcast receiver for input-method changes and,
 * when the host is StartKeyboardActivity or HomeActivity, a content observer on the
 * enabled-input-methods secure setting; onDestroy unregisters both. refreshButtons is the one
 * place that turns InputMethodUtil's answers into button state, and it runs at setup, on every
 * resume and on each change broadcast. enableInputMethod sets pendingEnable so that the next
 * onResume can check whether the user really enabled the keyboard.
 */
package com.aldenex.smartinput.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ui.base.BaseFragment;
import app.util.DensityUtil;
import app.util.IntentUtils;
import app.util.ToastUtils;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.HomeActivity;
import com.aldenex.smartinput.activitys.StartKeyboardActivity;
import com.aldenex.smartinput.observer.InputMethodEnabledObserver;
import com.aldenex.smartinput.helper.InputMethodUtil;

/**
 * 启用键盘布局
 */
public class KeyboardEnableFragment extends BaseFragment {

    private ConstraintLayout layoutRoot;
    private Button selectButton, enableButton;
    private TextView stepOneText, stepTwoText, doneText;
    private boolean pendingEnable; // 是否进入键盘设置中
    /**
     * Read from the "isActivity" and "isStartHome" arguments; once the keyboard is the default,
     * the first makes refreshButtons finish the host and the second makes finishAndOpenHome start
     * HomeActivity afterwards.
     */
    private boolean finishOnDone, startHomeOnFinish;
    private InputMethodEnabledObserver inputMethodObserver;
    private InputMethodReceiver inputMethodReceiver;
    /**
     * activeIcon marks the button the user should press next, and inactiveIcon marks a finished or
     * unavailable step.
     */
    private Drawable activeIcon, inactiveIcon;
    private String appName;

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws nothing for
     * a drawable without bounds. If the resource lookup returns null, the null is returned and the
     * button shows no icon.
     */
    private Drawable loadDrawable(int drawResId) {
        Drawable drawable = ContextCompat.getDrawable(activity, drawResId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * 切换布局按钮的状态
     *
     * @param no 1: 启用键盘 2: 选择输入法 3: 完成
     */
    private void updateStatus(int no) {
        // Any value other than 1 or 2 falls through to the done state.
        if (no == 1) {
            stepOneText.setVisibility(View.VISIBLE);
            stepTwoText.setVisibility(View.GONE);
            doneText.setVisibility(View.GONE);
            return;
        }

        if (no == 2) {
            stepOneText.setVisibility(View.GONE);
            stepTwoText.setVisibility(View.VISIBLE);
            doneText.setVisibility(View.GONE);
            return;
        }

        stepOneText.setVisibility(View.GONE);
        stepTwoText.setVisibility(View.GONE);
        doneText.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        // All three flags default to false when the argument is absent.
        boolean isHideTitle = getArgumentsOrEmpty().getBoolean("isHideTitle", false);
        finishOnDone = getArgumentsOrEmpty().getBoolean("isActivity", false);
        startHomeOnFinish = getArgumentsOrEmpty().getBoolean("isStartHome", false);
        activeIcon = loadDrawable(R.drawable.skin);
        inactiveIcon = loadDrawable(R.drawable.trans);
        layoutRoot = findViewByIdInRoot(R.id.layout_root);
        if (isHideTitle) {
            layoutRoot.setVisibility(View.GONE);
        }

        stepOneText = findViewByIdInRoot(R.id.step_one_text);
        stepTwoText = findViewByIdInRoot(R.id.step_two_text);
        doneText = findViewByIdInRoot(R.id.done_text);
        enableButton = findViewByIdInRoot(R.id.btn_enable);
        selectButton = findViewByIdInRoot(R.id.btn_select);

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableInputMethod();
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectInputMethod();
            }
        });
        // Sets the step state before any listener is registered, so the first screen already
        // reflects the current keyboard state.
        refreshButtons();

        // 监听输入法状态，刷新 Button 的状态
        Activity hostActivity = getActivity();
        // The observer is only created for these two host types; for any other host
        // inputMethodObserver stays null, which onDestroy checks before unregistering.
        if (hostActivity instanceof StartKeyboardActivity) {
            inputMethodObserver = new InputMethodEnabledObserver(hostActivity, StartKeyboardActivity.class);
            hostActivity.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), false, inputMethodObserver);
        } else if (hostActivity instanceof HomeActivity) {
            inputMethodObserver = new InputMethodEnabledObserver(hostActivity, HomeActivity.class);
            hostActivity.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS),
                    false,
                    inputMethodObserver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        inputMethodReceiver = new InputMethodReceiver();
        // Registered on the host activity in every case, and unregistered from the same activity
        // in onDestroy.
        activity.registerReceiver(inputMethodReceiver, intentFilter);
        // Used in the toast and in the warning dialog; both run only after user action, so the
        // value is set by then.
        appName = getString(R.string.app_name);
    }

    private void selectInputMethod() {
        // Does nothing unless the keyboard is enabled but not yet the default, which matches the
        // only state in which refreshButtons enables this button.
        if (InputMethodUtil.isInputMethodEnabled(activity)) {
            if (!InputMethodUtil.isDefaultInputMethod(activity)) {
                InputMethodUtil.showInputPicker(activity);
            }
        }
    }

    private void enableInputMethod() {
        // Does nothing when the keyboard is already enabled, so repeated clicks don't reopen
        // settings.
        if (!InputMethodUtil.isInputMethodEnabled(activity)) {
            InputMethodUtil.openInputMethodSettings(activity);

            ToastUtils.showLongToast(activity, "开启" + "【" + appName + "】");

            // 返回时检查输入法是否已启用
            pendingEnable = true;
        }
    }

    // 根据键盘开启的状态，刷新按钮状态
    private void refreshButtons() {
        // Step 1, not enabled: only the enable button is clickable, and it is emphasized with the
        // active icon and a 65dp minimum height against 55dp for the other.
        if (!InputMethodUtil.isInputMethodEnabled(activity)) {
            enableButton.setEnabled(true);
            enableButton.setCompoundDrawables(null, null, activeIcon, null);
            selectButton.setEnabled(false);
            selectButton.setCompoundDrawables(null, null, null, null);
            enableButton.setMinHeight(DensityUtil.dpToPx(activity, 65.0F));
            selectButton.setMinHeight(DensityUtil.dpToPx(activity, 55.0F));

            // 更新状态
            updateStatus(1);
            return;
        }
        int no;
        // Step 3, enabled and default: both buttons are disabled. With finishOnDone set, the host
        // is finished here and the step text is never updated.
        if (InputMethodUtil.isDefaultInputMethod(activity)) {
            enableButton.setEnabled(false);
            enableButton.setCompoundDrawables(null, null, inactiveIcon, null);
            selectButton.setEnabled(false);
            selectButton.setCompoundDrawables(null, null, inactiveIcon, null);
            enableButton.setMinHeight(DensityUtil.dpToPx(activity, 55.0F));
            selectButton.setMinHeight(DensityUtil.dpToPx(activity, 55.0F));

            // 更新状态
            if (finishOnDone) {
                finishAndOpenHome();
                return;
            }
            no = 3;
        } else {
            // Step 2, enabled but not default: the emphasis moves to the select button.
            enableButton.setEnabled(false);
            enableButton.setCompoundDrawables(null, null, inactiveIcon, null);
            selectButton.setEnabled(true);
            selectButton.setCompoundDrawables(null, null, activeIcon, null);
            enableButton.setMinHeight(DensityUtil.dpToPx(activity, 55.0F));
            selectButton.setMinHeight(DensityUtil.dpToPx(activity, 65.0F));
            no = 2;
        }
        updateStatus(no);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields stay null if initViews never ran, so each one is checked before it is
        // unregistered.
        if (inputMethodReceiver != null) {
            activity.unregisterReceiver(inputMethodReceiver);
        }
        if (inputMethodObserver != null) {
            activity.getContentResolver().unregisterContentObserver(inputMethodObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, because the user may have changed input-method settings while
        // away from this screen.
        refreshButtons();

        // 从输入法设置返回后仍未启用时提示
        if (pendingEnable) {
            // 清除先前的状况
            pendingEnable = false;
            // pendingEnable is cleared first, so the dialog appears at most once per trip to
            // settings. Its positive button calls enableInputMethod, which sets the flag again and
            // repeats the check on the next return.
            if (!InputMethodUtil.isInputMethodEnabled(activity)) {
                createAlertDialog("郑重声明", appName + "不会收集任何用户密码，信用卡号等敏感信息。\n\n <small>" + appName + "<font color='0x1fc300'>已通过OPPO、VIVO、华为、小米、腾讯、百度等多家平台的安全检测</font>，如系统提示输入法存在风险，请放心点击“启用" + appName + "”。</small>", "启用" + appName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enableInputMethod();
                    }
                }, "返回", null).show();
            }
        }
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        initViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_enable_keyboard;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    public class InputMethodReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action that reaches this receiver.
            if (Intent.ACTION_INPUT_METHOD_CHANGED.equals(intent.getAction())) {
                refreshButtons();
            }
        }
    }

    /**
     * Finishes the host first, then optionally opens HomeActivity from the same activity context.
     */
    public void finishAndOpenHome() {
        activity.finish();
        if (startHomeOnFinish) {
            startActivity(IntentUtils.createIntent(activity, HomeActivity.class));
        }
    }
}

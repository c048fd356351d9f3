/*
 * When the change it is registered for arrives and this input method now shows as enabled, it
 * brings the given activity to the front, as long as the host is not finishing.
 */
package com.aldenex.smartinput.observer;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.aldenex.smartinput.helper.InputMethodUtil;

/**
 * 系统设置里启用本输入法后，回到引导页面
 */
public class InputMethodEnabledObserver extends ContentObserver {
    private final Activity host;
    private final Class<?> activityClass;

    public InputMethodEnabledObserver(Activity host, Class<?> activityClass) {
        // The main-looper handler makes onChange run on the UI thread, where activities are
        // started.
        super(new Handler(Looper.getMainLooper()));
        this.host = host;
        this.activityClass = activityClass;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!host.isFinishing() && InputMethodUtil.isInputMethodEnabled(host)) {
            Intent intent = new Intent(host, activityClass);
            // REORDER_TO_FRONT reuses a running instance instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            host.startActivity(intent);
        }
    }
}

package com.yx.libs.swipebacklayout.lib;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class SwipeBackUtils {

    /**
     * Makes an opaque activity translucent, so the screen below shows while it is swiped away.
     * API 30 has a public call; before that the hidden convertToTranslucent is reached by
     * reflection, and where it is blocked the activity stays opaque (the swipe still closes it).
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> listenerType = null;
            for (Class<?> type : Activity.class.getDeclaredClasses()) {
                if (type.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerType = type;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerType, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable ignored) {
        }
    }
}

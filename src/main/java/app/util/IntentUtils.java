/*
 * Builds explicit activity intents that work from any Context, and opens the system accessibility
 * settings screen.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Intent 工具
 */
public class IntentUtils {

    /**
     * 从非 Activity（如键盘服务）启动时加上 FLAG_ACTIVITY_NEW_TASK
     */
    public static Intent createIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // The platform requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context
        // that is not an Activity, such as a service or the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent newIntent(Context context, Class<?> cls) {
        return createIntent(context, cls);
    }

    /**
     * 打开系统无障碍设置
     */
    public static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // The flag is always added because the caller's context is not checked here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

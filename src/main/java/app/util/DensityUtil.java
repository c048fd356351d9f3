/*
 * Converts between dp, sp and pixels with the context's display metrics, and reads screen facts:
 * the full display size through the window manager and the status bar height from the platform's
 * dimen resource. The methods keep no state and read the metrics again on each call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

import com.function.libs.beans.Size;

/**
 * 尺寸换算与屏幕信息
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values half up. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float px2sp(Context context, float px) {
        // Unlike dpToPx, this returns an unrounded float.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 屏幕宽高（像素）
     */
    public static Size getScreenSize(WindowManager windowManager) {
        Point point = new Point();
        // getRealSize reports the whole display, including the status and navigation bars.
        windowManager.getDefaultDisplay().getRealSize(point);
        return new Size(point.x, point.y);
    }

    public static Size getScreenSize(Activity activity) {
        return getScreenSize(activity.getWindowManager());
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
        // 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

/*
 * Shows short or long toasts from any thread. On the main thread the private show displays the
 * toast at once; on any other thread it posts the same call to the main looper.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示，可在任意线程调用
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String message, final int duration) {
        // This checks whether the calling thread is the main thread by comparing loopers.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            // A worker thread posts to the main looper, so the toast appears only after that
            // thread's queue reaches it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }
}

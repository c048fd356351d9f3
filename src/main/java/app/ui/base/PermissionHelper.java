/*
 * Requests runtime permissions through either an Activity or a Fragment and reports the outcome to
 * one stored PermissionCallback. Permissions already held are filtered out first, and if none
 * remain the callback is answered at once. Otherwise the system result has to be passed into
 * handleResult from the owner's onRequestPermissionsResult, after which the callback is cleared.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.common.util.permission.PermissionUtils;
import common.helper.app.callback.PermissionCallback;

/**
 * 通过 Activity 或 Fragment 申请运行时权限，并把结果交给 {@link PermissionCallback}：
 * 全部获得时 onResult(true)，有被拒绝的 onDenied()。
 */
public class PermissionHelper {

    /**
     * 0x7A1 is 1953, which fits in the lower 16 bits that Fragment request codes must use;
     * handleResult ignores results carrying any other code.
     */
    private static final int REQUEST_CODE = 0x7A1;

    private final Activity activity;
    private final Fragment fragment;
    /**
     * Only one request can be pending; a new request made before the earlier result arrives
     * replaces the earlier callback.
     */
    private PermissionCallback callback;

    public PermissionHelper(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        // The activity's context is used when an activity was given; otherwise the fragment must
        // be attached, or requireContext throws.
        List<String> missing = getMissingPermissions(activity != null ? activity : fragment.requireContext(), permissions);
        if (missing.isEmpty()) {
            // Nothing to ask for, so the answer comes at once and no callback is stored.
            callback.onResult(true);
            return;
        }
        this.callback = callback;
        String[] request = missing.toArray(new String[0]);
        // The fragment takes precedence when both are given, so its own onRequestPermissionsResult
        // must forward to handleResult.
        if (fragment != null) {
            fragment.requestPermissions(request, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, request, REQUEST_CODE);
        }
    }

    public static List<String> getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result without a stored callback, such as a repeated delivery or one already handled,
        // is dropped.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        PermissionCallback result = callback;
        // Cleared before the callback runs, so a new request made from inside the callback can
        // store its own callback.
        callback = null;
        // An empty result array, which the system delivers when the request is interrupted, counts
        // as denied; {GRANTED, DENIED} also leads to onDenied.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            result.onResult(true);
        } else {
            result.onDenied();
        }
    }
}

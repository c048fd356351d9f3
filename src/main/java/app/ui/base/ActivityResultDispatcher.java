package app.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.app.ui.callback.ActivityResultCallback;

public class ActivityResultDispatcher {

    private SparseArray<ActivityResultCallback> callbacks;

    public ActivityResultDispatcher() {
        callbacks = new SparseArray<>();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    callback.onResult(data);
                    break;
                case Activity.RESULT_CANCELED:
                    callback.onCancel();
                    break;
            }
        }
    }

    public void startActivityWithCallback(Activity activity, Intent intent, ActivityResultCallback callback) {
        if (callback != null) {
            int code = callback.hashCode() & 0xFFF;
            callbacks.append(code, callback);
            activity.startActivityForResult(intent, code);
        } else {
            activity.startActivity(intent);
        }
    }

    public void startFragmentWithCallback(Fragment fragment, Intent intent, ActivityResultCallback callback) {
        if (callback != null) {
            int code = callback.hashCode() & 0xEEEE;
            callbacks.append(code, callback);
            fragment.startActivityForResult(intent, code);
        } else {
            fragment.startActivity(intent);
        }
    }
}

package com.app.ui.callback;

import android.content.Intent;

/**
 * startActivityWithCallback 的结果：RESULT_OK 时 onResult，RESULT_CANCELED 时 onCancel
 */
public interface ActivityResultCallback {
    void onResult(Intent data);

    void onCancel();
}

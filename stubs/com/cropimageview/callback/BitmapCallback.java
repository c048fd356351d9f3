package com.cropimageview.callback;

import android.graphics.Bitmap;

/**
 * Stand-in for the repackaged crop-view library: told the cropped bitmap, or why cropping failed.
 */
public interface BitmapCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure(Throwable e);
}

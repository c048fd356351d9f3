package com.cropimageview.callback;

import android.net.Uri;

/**
 * Stand-in for the repackaged crop-view library: told where the cropped image was saved, or why
 * saving failed.
 */
public interface SaveCallback {
    void onSuccess(Uri uri);

    void onFailure(Throwable e);
}

package app.common.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Image source. ShareHelper checks path first, then bitmap, then resId.
 */
public class ImageInfo implements Serializable {
    public Integer resId;
    public String path;
    public Bitmap bitmap;

    public ImageInfo(Integer resId) {
        this.resId = resId;
    }

    public static ImageInfo of(Integer resId) {
        return new ImageInfo(resId);
    }
}

package app.common.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Image source. ShareHelper checks path first, then bitmap, then resId. The bitmap is not
 * serialized, so an ImageInfo passed as an extra arrives with path and resId only.
 */
public class ImageInfo implements Serializable {
    public Integer resId;
    public String path;
    public transient Bitmap bitmap;

    public ImageInfo(Integer resId) {
        this.resId = resId;
    }

    public static ImageInfo of(Integer resId) {
        return new ImageInfo(resId);
    }
}

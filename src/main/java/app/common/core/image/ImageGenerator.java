/*
 * Makes a bitmap filled with one colour and writes bitmaps to disk as PNG or JPEG. Both save
 * methods go through one private writer, which creates the parent directories and reports success
 * as a boolean.
 */
package app.common.core.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 生成图片: a solid-colour bitmap, and saving a bitmap as PNG or JPEG.
 */
public class ImageGenerator {

    public static Bitmap createBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, alpha included, so a colour with zero alpha gives a fully
        // transparent bitmap.
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static boolean saveAsPng(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveAsJpeg(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        // mkdirs returns false when the directories already exist, so its result is not checked
        // and the open below decides success.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100; PNG is lossless and ignores the quality, while JPEG uses it. The result
            // is compress's own flag, and an IOException from opening or writing becomes false.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}

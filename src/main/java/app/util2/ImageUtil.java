/*
 * Prepares images for sharing. It picks file paths whose extension follows the decoded MIME type,
 * writes bitmaps or raw resources to those paths, scales bitmaps to a width, and exposes files
 * through the FileProvider. Temporary share images go in LogUploader's log directory, while images
 * bound for the gallery go in the pictures directory.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.CommonUtils;

/**
 * 分享图片的保存、复制、缩放与 Uri
 */
public class ImageUtil {

    /**
     * 临时分享图片的路径（在记录目录中，随 clearTempFiles 删除）
     */
    public static String createImagePath(Context context, BitmapFactory.Options options) {
        // The name uses the current time in milliseconds, so two calls in the same millisecond
        // with the same type return the same path.
        return new File(LogUploader.getLogDir(context), "share_" + System.currentTimeMillis() + extension(options)).getAbsolutePath();
    }

    /**
     * 保存到相册前的图片路径
     */
    public static String createShareImagePath(Context context, BitmapFactory.Options options) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the path falls
        // back to internal storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The directory is created before the path is returned, so the caller can write to it
        // directly.
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + extension(options)).getAbsolutePath();
    }

    private static String extension(BitmapFactory.Options options) {
        // outMimeType is filled in when BitmapFactory decodes the image. Null options or an
        // unknown type yields null here.
        String mime = options != null ? options.outMimeType : null;
        if ("image/png".equals(mime)) {
            return ".png";
        } else if ("image/gif".equals(mime)) {
            return ".gif";
        } else if ("image/webp".equals(mime)) {
            return ".webp";
        }
        // Null and any type not listed above get ".jpg".
        return ".jpg";
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Only paths ending in ".png" are written as PNG; every other extension, ".webp" and
            // ".gif" included, receives JPEG data at quality 100.
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // Write errors are only printed, so the caller gets no signal and may be left with a
            // partial file.
            e.printStackTrace();
        }
    }

    public static void copyRawResource(Context context, Integer resId, String destPath) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            // The resource stream is copied into destPath with CommonUtils.copyStream, and
            // try-with-resources closes the stream afterwards.
            CommonUtils.copyStream(in, new File(destPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 供 ACTION_SEND 使用的 FileProvider Uri
     */
    public static Uri getFileUri(Context context, File file) {
        // The authority comes from the manifest through LogUploader.getProviderAuthority.
        // FileProvider maps the file only if it lies under one of that provider's configured
        // paths.
        return FileProvider.getUriForFile(context, LogUploader.getProviderAuthority(context), file);
    }

    /**
     * 供微信读取的 content:// 地址（已授权给微信）
     */
    public static String getShareUri(Context context, File file) {
        Uri uri = getFileUri(context, file);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    /**
     * 把图片加入系统相册
     */
    public static void insertIntoGallery(Context context, File file) {
        try {
            // The image is copied into the system media store. A missing file raises
            // FileNotFoundException, which is only printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按宽度等比缩放
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // Height keeps the aspect ratio: 1080×1920 scaled to width 540 gives 1920 × 540 / 1080 =
        // 960. Math.max keeps at least 1 px, so 2000×1 scaled to width 100 gives round(0.05) = 0,
        // which becomes 1.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

/*
 * Prepares content for sharing and performs one share action on it. share builds a helper whose
 * constructor copies the chosen image into a file from ImageUtil.createImagePath and keeps the
 * bitmap. For non-text content this runs on a worker thread behind a progress dialog, and the
 * helper is delivered on the UI thread. The instance methods copy text or a link, save the image
 * to the gallery, or open the system chooser, and each one reports its channel when a listener is
 * set.
 */
package app.common.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import app.callback.ListenerCallback;
import app.callback.ResultListener;
import app.common.types.ContentType;
import app.common.types.ShareChannel;
import app.util2.ImageUtil;
import app.util2.LogUploader;
import app.util.ToastUtils;

import app.util.CommonUtils;

import java.io.File;

public class ShareHelper {
    public Activity activity;
    public ListenerCallback listener;
    public String title;
    public String content;
    public String url;
    public ShareChannel channel;

    //根据实际情况选择地址或者文字信息
    public String imagePath;//本地图片

    public Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    private ShareHelper(Activity activity, String title, String content,
                        String url, ImageInfo imageFile,
                        ContentType type, ShareChannel channel, ListenerCallback listener) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;

        // The copy is made during construction, so building a helper with an image does file work
        // on whatever thread calls the constructor.
        this.imagePath = saveImageFile(activity, imageFile);
        this.channel = channel;
        this.listener = listener;
    }

    //保存分享的图片到本地
    private String saveImageFile(Context context, ImageInfo imageInfo) {
        if (imageInfo == null) {
            // With no image, imagePath stays "" and bitmap stays null.
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds false the full pixels are decoded, and the options then carry
        // the size that createImagePath receives.
        options.inJustDecodeBounds = false;
        if (!TextUtils.isEmpty(imageInfo.path)) {
            bitmap = BitmapFactory.decodeFile(imageInfo.path, options);
            //复制图片到本地
            String destFile = ImageUtil.createImagePath(context, options);
            CommonUtils.copyFile(imageInfo.path, destFile);
            return destFile;
        } else if (imageInfo.bitmap != null) {
            bitmap = imageInfo.bitmap;
            //保存bitmap到本地
            String destFile = ImageUtil.createImagePath(context, options);
            ImageUtil.saveBitmap(bitmap, destFile);
            return destFile;
        } else {
            // This branch is taken whenever neither a path nor a bitmap is set, so resId must then
            // be non-null to unbox.
            bitmap = BitmapFactory.decodeResource(context.getResources(), imageInfo.resId, options);
            //复制资源文件到本地
            String destFile = ImageUtil.createImagePath(context, options);
            ImageUtil.copyRawResource(context, imageInfo.resId, destFile);
            return destFile;
        }
    }

    //分享图片（图片资源/本地图片）
    public static void share(final Activity activity, final String title, final String content,
                             final String url, final ImageInfo image,
                             final ContentType type, final ShareChannel channel,
                             final ListenerCallback listener, final ResultListener resultListener) {
        //无内容（纯文字），无需异步
        if (type == ContentType.text) {
            // Text sharing runs the constructor on the caller's thread and calls resultListener at
            // once, with no dialog.
            ShareHelper sharer = new ShareHelper(activity, title, content, url, image, type, channel, listener);
            resultListener.onResult(sharer);
        } else {
            //有内容（图片、链接），需要异步复制资源
            String message = "处理中，请稍等...";
            final ProgressDialog dialog = ProgressDialog.show(activity, "", message);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ShareHelper helper = new ShareHelper(activity, title, content, url, image, type, channel, listener);
                    // The extra 500 ms keeps the dialog up that much longer after the copy
                    // finishes.
                    CommonUtils.sleepQuietly(500);
                    // The dialog is dismissed and the result delivered on the UI thread, so
                    // resultListener may touch views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            resultListener.onResult(helper);
                        }
                    });
                }
            }).start();
        }
    }

    //删除临时文件
    public static void clearTempFiles(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The deletion runs on its own thread and this method returns at once, so files
                // may still be going away when the caller continues.
                CommonUtils.deleteRecursive(LogUploader.getLogDir(context));
            }
        }).start();
    }


    //复制文字
    public void copyText(String text) {
        CommonUtils.copyToClipboard(activity, text);
        ToastUtils.show(activity, "复制成功");
        if (listener != null) {
            listener.onComplete(ShareChannel.COPY);
        }
    }

    //调用系统Intent分享复杂内容（图片）
    public void shareImage() {
        //使用系统分享
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        File file = new File(imagePath);
        // The file written during construction is what ImageUtil.getFileUri turns into the stream
        // Uri for the chooser.
        Uri uri = ImageUtil.getFileUri(activity, file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        Intent shareIntent = Intent.createChooser(intent, "分享图片");
        activity.startActivity(shareIntent);
        // The listener fires once the chooser is started, not when the user picks a target, so
        // MORE means only that the chooser opened.
        if (listener != null) {
            listener.onComplete(ShareChannel.MORE);
        }
    }

    //复制链接
    public void copyUrl(String text) {
        CommonUtils.copyToClipboard(activity, text);
        ToastUtils.show(activity, "复制成功");
        if (listener != null) {
            listener.onComplete(ShareChannel.COPY_URL);
        }
    }

    //保存图片到相册
    public void saveToGallery() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds true reads only the image size, without loading pixels,
                // before calling createShareImagePath.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                String destFile = ImageUtil.createShareImagePath(activity, options);
                //复制图片
                CommonUtils.copyFile(imagePath, destFile);
                //更新相册
                File file = new File(destFile);
                ImageUtil.insertIntoGallery(activity, file);
            }
        }).start();
        // The toast and the SAVE_GALLERY callback run right away on the calling thread, before the
        // background copy and gallery insert finish.
        ToastUtils.show(activity, "保存成功");
        if (listener != null) {
            listener.onComplete(ShareChannel.SAVE_GALLERY);
        }
    }

    //调用系统Intent分享纯文本
    public void shareText() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject joins title and content with a full-width comma, so "A" and "B" give "A，B";
        // the body carries the content alone.
        intent.putExtra(Intent.EXTRA_SUBJECT, title + "，" + content);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent = Intent.createChooser(intent, "分享内容");
        activity.startActivity(intent);

        if (listener != null) {
            listener.onComplete(ShareChannel.MORE);
        }
    }

    //调用系统Intent分享复杂内容（图文链接）
    public void shareLink() {
        //使用系统分享
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        //设置分享类型
        intent.setType("text/plain");
        //标题
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        //内容
        intent.putExtra(Intent.EXTRA_TEXT, title + "，" + content + "，" + url);
        // The text set above joins title, content and url, so "A", "B" and "u" give "A，B，u"; the
        // subject is the title alone.
        intent = Intent.createChooser(intent, "分享内容");
        activity.startActivity(intent);

        if (listener != null) {
            listener.onComplete(ShareChannel.MORE);
        }
    }
}

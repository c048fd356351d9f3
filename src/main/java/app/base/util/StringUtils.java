/*
 * Small helpers for sharing. They check whether two chat apps' packages are installed, open a chat
 * through a view intent on a custom URI, and turn a bitmap into JPEG bytes for a thumbnail. They
 * also build request ids from the clock and add a scheme to bare web addresses, while encode and
 * decode return their text unchanged.
 */
package app.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;

/**
 * 字符串与分享相关的小工具
 */
public class StringUtils {

    public static boolean isWxInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package it cannot see, so reaching the
        // next line means the package is present.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 读取 encode 保存的文字
     */
    public static String decode(String text) {
        // Returns the argument as is, so any text written through encode reads back identical.
        return text;
    }

    /**
     * 保存前的编码，与 decode 成对
     */
    public static String encode(String text) {
        return text;
    }

    /**
     * 打开与该 QQ 号的聊天
     */
    public static void openChat(Activity activity, String qq) {
        Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
        try {
            // When no installed app handles this URI, the exception is only printed, and nothing
            // opens and nothing is reported to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片转 JPEG 字节（微信缩略图），recycle 为 true 时回收原图
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 85 of 100; compression has to finish before recycle, because a recycled bitmap
        // can no longer be drawn or compressed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 微信请求的唯一标识
     */
    public static String buildTransaction(String type) {
        // Two calls with the same type in the same millisecond give the same string, for example
        // "img" at 1700000000000 gives "img1700000000000".
        return type + System.currentTimeMillis();
    }

    /**
     * 补全网址协议
     */
    public static String formatUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }
}

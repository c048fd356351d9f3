/*
 * Static helpers used across the app: keyboard and dialogs, text files and assets, clipboard,
 * blocking HTTP, dates, random values, regex extraction, package and manifest lookups, and
 * recursive file copying and deleting. Most methods catch their own failures and return "" or
 * nothing rather than throw. copyStream and readAll are the exceptions and share the 8 KB copy
 * loop that the file and HTTP helpers build on.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：键盘、对话框、文件、资源、时间、应用信息等
 */
public class CommonUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one; SUNDAY is 1, so Sunday maps to index 0.
     */
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view the decor view still supplies a window token to close the
            // keyboard against.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 生成确认对话框；cancelText 为 null 时没有取消按钮
     */
    public static AlertDialog.Builder createConfirmDialog(Activity activity, String title, String message,
                                                          String okText, DialogInterface.OnClickListener okListener,
                                                          String cancelText, DialogInterface.OnClickListener cancelListener) {
        // The builder is returned unshown, so callers can adjust it before calling show().
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        return builder;
    }

    /**
     * 显示只有"确定"按钮的提示框
     */
    public static void showAlert(Activity activity, String title, String message) {
        // A null listener means the OK button only dismisses the dialog.
        createConfirmDialog(activity, title, message, "确定", null, null, null).show();
    }

    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupted flag that the caught exception cleared, so code further up
            // can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 读取 assets 文本，失败时返回 ""
     */
    public static String readAssetText(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            // Reads the whole asset into memory and decodes it as UTF-8.
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取文件文本，文件不存在或读取失败时返回 ""
     */
    public static String readFileText(String path) {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, and both give "".
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 写入文本文件（覆盖），自动创建上级目录
     */
    public static void writeTextFile(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Any existing content is overwritten; failures are only printed, so callers cannot
            // tell whether the write succeeded.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeToFile(String path, String text) {
        writeTextFile(path, text);
    }

    public static String formatNow(String pattern) {
        return formatTimestamp(System.currentTimeMillis(), pattern);
    }

    public static String formatCurrentTime(String pattern) {
        return formatNow(pattern);
    }

    public static String formatTimestamp(long millis, String pattern) {
        // A new formatter for each call, so no SimpleDateFormat instance is shared between
        // threads; an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 今天是星期几，如"星期一"
     */
    public static String getChineseWeekday() {
        return WEEKDAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 剪贴板中的文字，没有时返回 ""
     */
    public static String getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null && manager.hasPrimaryClip()) {
            ClipData clip = manager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // coerceToText also turns URI or intent clip items into text, so non-text clips
                // still yield a string.
                CharSequence text = clip.getItemAt(0).coerceToText(context);
                if (text != null) {
                    return text.toString();
                }
            }
        }
        return "";
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // Replaces the whole primary clip; "text" is only the clip's label.
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * GET 请求，按 UTF-8 返回内容；失败时返回 ""
     */
    public static String httpGetUtf8(String url) {
        return httpRequest(url, null);
    }

    /**
     * body 为 null 时 GET，否则以表单 POST；失败时返回 ""
     */
    public static String httpRequest(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect timeout is 10 s and read timeout 15 s. The call blocks, and on Android's
            // main thread it fails with NetworkOnMainThreadException, which is not caught here.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Any non-null body, even "", makes the request a POST; the body is written as given,
            // without URL-encoding.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Integer division keeps only the status class: 200 and 204 give 2 and are read, while
            // 302 gives 3 and 404 gives 4, both returning "".
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                // Runs on every path, success included, after the response has been read or
                // abandoned.
                connection.disconnect();
            }
        }
    }

    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Wide viewport together with overview mode loads pages zoomed out to fit the screen
        // width.
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * 随机取 count 个元素（不重复），不足时全部打乱返回
     */
    public static <T> List<T> randomSample(List<T> list, int count) {
        // Shuffles a copy, so the caller's list keeps its order.
        List<T> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        // subList is copied so the result is not a view of the shuffled list. A list of 5 with
        // count 3 gives 3 items, count 10 gives all 5, and a negative count makes subList throw.
        return copy.size() > count ? new ArrayList<>(copy.subList(0, count)) : copy;
    }

    /**
     * 随机字母数字串
     */
    public static String randomString(int length) {
        // 36 symbols, lowercase letters and digits; a length of 0 or less gives "".
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String urlEncode(String text) {
        try {
            // null is treated as "", and form encoding turns a space into '+'.
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 把文字中的 \\uXXXX 转成对应字符
     */
    public static String urlDecode(String text) {
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, String.valueOf((char) Integer.parseInt(matcher.group(1), 16)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 带边界的图片，可直接用于 setCompoundDrawables
     */
    public static Drawable getBoundedDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // the intrinsic size here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * 打开其它应用
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The intent is null when the package is not installed or has no launcher activity, and
        // then nothing happens.
        if (intent != null) {
            // NEW_TASK lets a non-Activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开应用市场评分
     */
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // With no app for the market: scheme the exception is printed and nothing opens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * application 的 meta-data 值，没有时返回 ""
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf turns non-string meta-data into text; an integer value of 5
                // becomes "5".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // -1 marks a package that could not be found, since real version codes are not negative.
        return info != null ? info.versionCode : -1;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isDebuggable(Context context) {
        // The flag reflects whether the installed build is marked debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 正则第 group 组的第一次匹配，没有时返回 ""
     */
    public static String matchGroup(String text, String regex, int group) {
        if (text == null) {
            return "";
        }
        // DOTALL lets '.' match line breaks. For example, "id=42" with "id=(\\d+)" and group 1
        // gives "42", and group 0 gives the whole match "id=42".
        Matcher matcher = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        // The groupCount check turns a group number beyond the pattern into "" instead of an
        // exception, and an optional group that took no part in the match gives null here, which
        // also becomes "".
        if (matcher.find() && matcher.groupCount() >= group && matcher.group(group) != null) {
            return matcher.group(group);
        }
        return "";
    }

    /**
     * 复制 assets 文件到 destPath
     */
    public static void copyAsset(Context context, String assetPath, String destPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            // An existing file at destPath is overwritten; errors are only printed.
            copyStream(in, new File(destPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath)) {
            copyStream(in, new File(destPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制整个目录（含子目录）到 destDir
     */
    public static void copyDirectory(String srcDir, String destDir) {
        File[] files = new File(srcDir).listFiles();
        // listFiles returns null when srcDir is missing or not a directory, and then nothing is
        // copied.
        if (files == null) {
            return;
        }
        new File(destDir).mkdirs();
        for (File file : files) {
            String dest = destDir + File.separator + file.getName();
            if (file.isDirectory()) {
                // Each subdirectory is copied recursively under the matching name in destDir.
                copyDirectory(file.getAbsolutePath(), dest);
            } else {
                copyFile(file.getAbsolutePath(), dest);
            }
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteRecursive(String path) {
        deleteRecursive(new File(path));
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a directory that is not empty.
                deleteRecursive(child);
            }
        }
        // For a plain file listFiles is null, so only this delete runs; its result is ignored, so
        // a failed delete goes unnoticed.
        file.delete();
    }

    /**
     * Creates missing parent directories and closes the output stream, but leaves closing in to
     * the caller.
     */
    public static void copyStream(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * Reads until the stream reports -1 and returns everything as one array; it does not close in.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}

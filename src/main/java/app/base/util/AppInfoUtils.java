package app.base.util;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.util.CommonUtils;

/**
 * 应用信息、文件、网络等工具（同 {@link CommonUtils}，另有这些名称）
 */
public class AppInfoUtils extends CommonUtils {

    public static String getMetaData(Context context, String key) {
        return getMetaDataString(context, key);
    }

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static void sleep(long millis) {
        sleepQuietly(millis);
    }

    public static void pause(long millis) {
        sleepQuietly(millis);
    }

    /**
     * GET 请求内容，失败时返回 ""
     */
    public static String request(String url) {
        return httpGetUtf8(url);
    }

    public static String readFile(String path) {
        return readFileText(path);
    }

    public static void writeFile(File file, String text) {
        writeTextFile(file.getAbsolutePath(), text);
    }

    public static String match(String text, String regex, int group) {
        return matchGroup(text, regex, group);
    }

    public static String formatTime(String pattern) {
        return formatNow(pattern);
    }

    public static void deleteRecursively(File file) {
        deleteRecursive(file);
    }
}

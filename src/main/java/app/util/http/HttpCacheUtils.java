package app.util.http;

import android.content.Context;

import com.aldenex.smartinput.R;

import app.util.CommonUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 内容服务器的地址，以及带文件缓存的 GET。
 * The base URL is a setting: the "baseUrl" value of the "server" preferences, by default
 * R.string.server_base_url. All other URLs are paths below it.
 */
public class HttpCacheUtils {

    public static final String PREFS_NAME = "server";
    public static final String KEY_BASE_URL = "baseUrl";

    public static String getBaseUrl(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, context.getString(R.string.server_base_url));
    }

    /**
     * 图片目录：服务器返回的相对图片地址放在 getBaseUrl + getPathPrefix 之后
     */
    public static String getPathPrefix() {
        return "static/";
    }

    public static String getHomePageUrl(Context context) {
        return getBaseUrl(context) + "api/home";
    }

    /**
     * 分类列表
     */
    public static String getDefaultUrl(Context context) {
        return getBaseUrl(context) + "api/categories";
    }

    /**
     * Relative to the base URL, which fetchCached puts in front.
     */
    public static String getAppInfoUrl() {
        return "api/appinfo";
    }

    /**
     * 分类下的字弹文件列表
     */
    public static String getCachePath(Context context, String categoryUuid) {
        return getBaseUrl(context) + "api/files?category=" + CommonUtils.urlEncode(categoryUuid);
    }

    public static String getCachedJsonFiles(Context context, String categoryUuid) {
        return getCachePath(context, categoryUuid);
    }

    /**
     * 字弹文件：{"jsonFileInfo":{...},"languageBulletInfoList":[...]}
     */
    public static String getCachedBullets(Context context, String fileUuid) {
        return getBaseUrl(context) + "api/file?uuid=" + CommonUtils.urlEncode(fileUuid);
    }

    public static String resolveUuidFile(Context context, String uuid) {
        return getCachedBullets(context, uuid);
    }

    /**
     * Returns the file's JSON text.
     */
    public static String resolveJsonPath(Context context, String fileUrl) {
        return fetchCached(context, fileUrl, 0);
    }

    public static String buildSearchUrl(Context context, String keyword, int page) {
        return getBaseUrl(context) + "api/search?keyword=" + CommonUtils.urlEncode(keyword) + "&p=" + page;
    }

    public static String getPrivacyUrl(Context context) {
        return getBaseUrl(context) + "privacy.html";
    }

    public static String getAgreementUrl(Context context) {
        return getBaseUrl(context) + "agreement.html";
    }

    public static String httpGetCached(Context context, String url, int maxAgeSeconds) {
        return fetchCached(context, url, maxAgeSeconds);
    }

    public static String getCachedContent(Context context, String url, int maxAgeSeconds) {
        return fetchCached(context, url, maxAgeSeconds);
    }

    public static String loadText(Context context, String url) {
        return fetchCached(context, url, 0);
    }

    /**
     * GET unless the cached copy is younger than maxAgeSeconds; the reply is cached in the app's
     * files. On a failed or empty reply the cached copy is returned, and "" when there is none.
     */
    public static String fetchCached(Context context, String url, int maxAgeSeconds) {
        if (!url.startsWith("http")) {
            url = getBaseUrl(context) + url;
        }
        File dir = new File(context.getFilesDir(), "http_cache");
        File file = new File(dir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
        if (file.exists() && System.currentTimeMillis() - file.lastModified() < maxAgeSeconds * 1000L) {
            return CommonUtils.readFileText(file.getPath());
        }
        String text = CommonUtils.httpGetUtf8(url);
        if (text.isEmpty()) {
            return CommonUtils.readFileText(file.getPath());
        }
        CommonUtils.writeTextFile(file.getPath(), text);
        return text;
    }
}

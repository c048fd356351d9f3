/*
 * GET and POST entry points that both hand off to CommonUtils.httpRequest, where a null body
 * selects GET and any other body selects POST.
 */
package app.base.util;

import app.util.CommonUtils;

/**
 * HTTP 请求，返回响应内容，失败时返回 ""
 */
public class HttpUtils {

    public static String get(String url) {
        return CommonUtils.httpRequest(url, null);
    }

    /**
     * 以 application/x-www-form-urlencoded 提交 formBody
     */
    public static String post(String url, String formBody) {
        // formBody is sent exactly as given, so callers must URL-encode each field themselves, for
        // example with CommonUtils.urlEncode.
        return CommonUtils.httpRequest(url, formBody);
    }
}

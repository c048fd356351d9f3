/*
 * Builds a user feedback record from the given text and the app and device details, URL-encoding
 * every field except uuid as it is stored. submit then sends it on a new thread. buildQuery joins
 * the fields into a key=value query and encrypts it with Crypto.encryptAes. The result is posted
 * as the value form field to an address obtained from StringUtils.decode. A failed post is retried
 * once after three seconds, and the callback reports whether the last reply contains "success".
 */
package app.common.model;

import android.content.Context;
import android.text.TextUtils;

import app.callback.FlagCallback;
import app.util2.Crypto;
import app.util2.DeviceInfo;
import app.util2.LogUploader;

import app.util.CommonUtils;
import app.base.util.HttpUtils;
import app.base.util.StringUtils;

public class FeedbackInfo {
    public String uuid;

    public String title;
    public String content;

    public String callName;//UserCallName
    public String phoneNumber;//UserPhoneNumber
    public String email;//UserEmail

    public String appName;
    public String packageName;
    public String versionName;
    public String versionCode;
    public String model;
    public String system;
    public String channel;

    //创建用户反馈信息
    public static FeedbackInfo create(Context context, String title, String content,
                                      String callName, String phoneNumber, String email) {
        String packageName = context.getPackageName();
        FeedbackInfo info = new FeedbackInfo();
        // uuid is the only field that skips encodeValue, so it goes into the query exactly as
        // LogUploader returns it.
        info.uuid = LogUploader.getUuid(context);
        info.title = encodeValue(title);
        info.content = encodeValue(content);
        info.callName = encodeValue(callName);
        info.phoneNumber = encodeValue(phoneNumber);
        info.email = encodeValue(email);

        //反馈信息包含app基本信息
        String appName = CommonUtils.getAppName(context, packageName);
        String versionName = CommonUtils.getVersionName(context, packageName);
        int versionCode = CommonUtils.getVersionCode(context, packageName);
        String channel = CommonUtils.getMetaDataString(context, "UMENG_CHANNEL");
        info.appName = encodeValue(appName);
        info.packageName = encodeValue(packageName);
        info.versionName = encodeValue(versionName);
        info.versionCode = encodeValue(String.valueOf(versionCode));
        info.channel = encodeValue(channel);

        //获取机型信息与操作系统
        info.model = encodeValue(DeviceInfo.getDeviceName());
        info.system = encodeValue(DeviceInfo.getOsInfo());
        return info;
    }


    //编码："+"->"%20"
    private static String encodeValue(String origin) {
        // Each '+' in the URL-encoded text becomes %20, so a space the encoder wrote as '+'
        // reaches the server as %20; for example, if urlEncode turns "a b" into "a+b", the stored
        // value is "a%20b".
        return CommonUtils.urlEncode(origin).replaceAll("\\+", "%20");
    }

    //提交用户反馈
    public static void submit(final FeedbackInfo info, final FlagCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The 900 ms pause runs on the worker thread before the first post, so it delays
                // the request and not the caller.
                CommonUtils.sleepQuietly(900);

                String value = buildQuery(info);
                String url = StringUtils.decode("R0lIRUhFSEFES0NQQ1BIR0dEQ09IS0dJR0ZIREdOQ09HREdQR05DUEhBR0JISkNQR0JHRUdFRlBHR0dGR0ZHRUdDR0JHREdMQ09HS0hESEE=");
                String content = HttpUtils.post(url, "value=" + value);
                // An empty reply, or one without "success", counts as failure; only one retry
                // follows, and its reply replaces the first one.
                if (TextUtils.isEmpty(content) || !content.contains("success")) {
                    //如果提交失败，3000ms后再次提交
                    CommonUtils.sleepQuietly(3000);
                    content = HttpUtils.post(url, "value=" + value);
                }
                //提交成功/失败
                callback.onFlag(content.contains("success"));
            }
        }).start();
    }

    //构造请求字符串
    private static String buildQuery(FeedbackInfo info) {
        StringBuilder builder = new StringBuilder();
        builder.append("uuid=").append(info.uuid);
        builder.append("&title=").append(info.title);
        builder.append("&content=").append(info.content);
        builder.append("&userCallName=").append(info.callName);
        builder.append("&userPhoneNumber=").append(info.phoneNumber);
        builder.append("&userEmail=").append(info.email);
        builder.append("&appName=").append(info.appName);
        builder.append("&packageName=").append(info.packageName);
        builder.append("&versionName=").append(info.versionName);
        builder.append("&versionCode=").append(info.versionCode);
        builder.append("&model=").append(info.model);
        builder.append("&system=").append(info.system);
        builder.append("&channel=").append(info.channel);
        // The trailing '&' closes the last pair, so every value ends at an '&' before the whole
        // string is encrypted.
        builder.append("&");
        String value = builder.toString();
        value = Crypto.encryptAes(value, Crypto.token, Crypto.signature);//加密信息
        return value;
    }
}

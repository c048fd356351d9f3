/*
 * Builds a payment report for one order, adds app and device details, and sends it on a new thread
 * as an HTTP GET. buildQuery joins the fields into an '&'-separated query and encrypts it with
 * Crypto.encryptAes. The result is appended directly to an address obtained from
 * StringUtils.decode. A failed request is retried once after three seconds, and the caller is
 * never told the outcome.
 */
package app.common.model;

import android.content.Context;
import android.text.TextUtils;

import app.util2.Crypto;
import app.util2.DeviceInfo;
import app.util2.LogUploader;

import app.util.CommonUtils;
import app.base.util.HttpUtils;
import app.base.util.StringUtils;

//支付日志
public class PayReportInfo {

    public String uuid;//设备唯一标识
    public String orderId;//订单号
    public int state;//支付状态
    public float money;//金额
    public String goodsName;//商品名称
    public String payType;//支付类型

    public String appName;
    public String packageName;
    public String versionName;
    public String versionCode;
    public String channel;//渠道
    public String model;//机型
    public String system;//系统信息

    //获取支付统计信息
    public static PayReportInfo create(Context context,
                                       String orderId, int state, float money, String goodsName, String payType) {
        String packageName = context.getPackageName();
        PayReportInfo info = new PayReportInfo();
        info.uuid = LogUploader.getUuid(context);
        // orderId and payType are stored as given, without encodeValue; goodsName and the app and
        // device fields are URL-encoded.
        info.orderId = orderId;
        info.state = state;
        info.money = money;
        info.goodsName = encodeValue(goodsName);
        info.payType = payType;

        //统计信息包含app基本信息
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
        // Each '+' in the encoded text is replaced by %20, so a space that was encoded as '+' ends
        // up as %20 in the query.
        return CommonUtils.urlEncode(origin).replaceAll("\\+", "%20");
    }

    //提交支付统计信息
    public static void submit(final PayReportInfo info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String value = buildQuery(info);
                String url = StringUtils.decode("R0lIRUhFSEFES0NQQ1BIR0dEQ09IS0dJR0ZIREdOQ09HREdQR05DUEhBR0JISkNQR0JHRUdFRlBHUEhDR0VHRkhDQ09HS0hESEFEUEhHR0JHTUhGR0ZETg==");
                // The encrypted text is concatenated onto the address with no separator, so
                // whatever the decoded address ends with sits directly before the ciphertext.
                String content = HttpUtils.get(url + value);
                // An empty or non-"success" reply triggers one more attempt, and the reply to that
                // second request is not read.
                if (TextUtils.isEmpty(content) || !content.contains("success")) {
                    //如果日志提交失败，3000ms后再次提交
                    CommonUtils.sleepQuietly(3000);
                    HttpUtils.get(url + value);
                }
            }
        }).start();
    }


    //构造请求字符串
    public static String buildQuery(PayReportInfo info) {
        StringBuilder builder = new StringBuilder();
        builder.append("uuid=").append(info.uuid);
        builder.append("&orderId=").append(info.orderId);
        // state and money are appended as Java's default number text, so money 6.0f gives "6.0".
        builder.append("&state=").append(info.state);
        builder.append("&money=").append(info.money);
        builder.append("&goodsName=").append(info.goodsName);
        builder.append("&payType=").append(info.payType);

        builder.append("&appName=").append(info.appName);
        builder.append("&packageName=").append(info.packageName);
        builder.append("&versionName=").append(info.versionName);
        builder.append("&versionCode=").append(info.versionCode);
        builder.append("&channel=").append(info.channel);

        builder.append("&model=").append(info.model);
        builder.append("&system=").append(info.system);
        // The trailing '&' closes the system pair before the whole string is encrypted.
        builder.append("&");
        String value = builder.toString();
        value = Crypto.encryptAes(value, Crypto.token, Crypto.signature);//加密信息
        return value;
    }
}

/*
 * Stores a payment record as one encoded key=value text file named from the order number, and
 * reads such a file back. save writes each field as "&key=value" and ends the text with '&'.
 * fromFile decodes the text with StringUtils.decode and pulls out each key with a non-greedy
 * pattern that stops at the next '&'. A record read back is kept only when both the package name
 * and the order number are present, and describe renders its fields one per line.
 */
package app.common.model;

import android.content.Context;
import android.text.TextUtils;

import app.common.types.PayType;
import app.util2.LogUploader;

import app.util.CommonUtils;
import app.base.util.StringUtils;

import java.io.File;

//保存的支付信息
public class PayRecordInfo {
    //field
    public File file;//保存的文件
    public String packageName;//包名
    //order
    public String body;//商品名称
    public String time;//保存时间
    public int code;//商品代码
    //extra
    public String message;//商品详情
    public String model;//手机机型
    public float price;//商品价格
    public String outTradeNo;//订单号
    public boolean paySuccess;//是否支付成功
    public String payType;//支付类型


    //读取文件中的支付信息
    public static PayRecordInfo fromFile(String path) {
        String data = StringUtils.decode(CommonUtils.readFileText(path));
        if (TextUtils.isEmpty(data)) {
            // When the decoded text is empty, no record is built and null comes back.
            return null;
        }
        String packageName = extractValue(data, "pkg");//包名
        String body = extractValue(data, "body");//商品名称
        String time = extractValue(data, "time");//保存时间
        int code = extractInt(data, "code");//商品代码
        String message = extractValue(data, "message");//商品详情
        String model = extractValue(data, "model");//机型
        float price = extractFloat(data, "price");//商品价格
        String outTradeNo = extractValue(data, "outTradeNo");//商品订单号
        String paySuccess = extractValue(data, "paySuccess");//是否支付成功

        // Only the exact text "true" counts as paid; "false" or any other value gives false.
        boolean success = paySuccess.equals("true");
        String payType = extractValue(data, "payType");//商品支付类型

        PayRecordInfo info = null;
        // Without a package name or an order number, the file is not treated as a record and null
        // is returned.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(outTradeNo)) {
            info = new PayRecordInfo();
            info.file = new File(path);
            info.packageName = packageName;
            info.body = body;
            info.time = time;
            info.code = code;
            info.message = message;
            info.model = model;
            info.price = price;
            info.outTradeNo = outTradeNo;
            info.paySuccess = success;
            info.payType = payType;
        }
        return info;
    }


    //获取值
    private static String extractValue(String origin, String key) {
        // The pattern is not anchored, so it finds the first "key=" anywhere and takes the
        // shortest run up to the next '&'; for example, in "&pkg=a.b&body=Pen&" the key "body"
        // gives "Pen". A value that itself holds '&' is cut at that character.
        String result = CommonUtils.matchGroup(origin, key + "=(.*?)&", 1);
        return result;
    }


    //保存支付信息
    public static void save(Context context, String body, int code, String message,
                            float price, String outTradeNo, boolean paySuccess, PayType payType) {
        File file = LogUploader.getLogFile(context, outTradeNo);

        StringBuilder value = new StringBuilder();
        value.append("&pkg=").append(context.getPackageName());
        value.append("&body=").append(body);
        // The timestamp format holds no '&', so the time value reads back whole.
        value.append("&time=").append(CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        value.append("&code=").append(code);
        value.append("&message=").append(message);
        value.append("&model=").append(LogUploader.getModel());
        value.append("&price=").append(price);
        value.append("&outTradeNo=").append(outTradeNo);
        value.append("&paySuccess=").append(paySuccess);
        // The enum is appended by its name, for example "wx", which PayType.toPayType can map back
        // to the enum.
        value.append("&payType=").append(payType);
        // The closing '&' lets the last key, payType, be matched, because every lookup needs an
        // '&' after the value.
        value.append("&");

        //编码后写入文件
        CommonUtils.writeTextFile(file.getPath(), StringUtils.encode(value.toString()));
    }

    private static float extractFloat(String origin, String key) {
        String value = extractValue(origin, key);
        // An empty value gives 0; otherwise the text must parse as a float, for example "9.9"
        // gives 9.9f.
        if (value.length() > 0) {
            return Float.parseFloat(value);
        }
        return 0;
    }

    private static int extractInt(String origin, String key) {
        String value = extractValue(origin, key);
        // The same rule applies to integers: an empty value gives 0, and "12" gives 12.
        if (value.length() > 0) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    public String describe() {
        String sb = "PayRecordInfo{" +
                "selfPath=" + file +
                ", \n" +
                "pkg='" + packageName + '\'' +
                ", \n" +
                "body='" + body + '\'' +
                ", \n" +
                "time='" + time + '\'' +
                ", \n" +
                "code=" + code +
                ", \n" +
                "message='" + message + '\'' +
                ", \n" +
                "model='" + model + '\'' +
                ", \n" +
                "price=" + price +
                ", \n" +
                "outTradeNo='" + outTradeNo + '\'' +
                ", \n" +
                "paySuccess=" + paySuccess +
                ", \n" +
                "payType='" + payType + '\'' +
                '}';
        return sb;
    }
}

/*
 * Payment kinds, with lookups between enum values, their names and their display labels. Any value
 * that is not wx, ali or qq falls back to the code-exchange kind.
 */
package app.common.types;

public enum PayType {
    wx,//微信
    ali,//支付宝
    qq, //QQ支付
    convert;//兑换码兑换

    //type => name
    public static String getPayType(PayType type) {
        if (type == wx) {
            return "微信";
        } else if (type == ali) {
            return "支付宝";
        } else if (type == qq) {
            return "QQ";
        }
        return "兑换码";
    }

    //type => name
    public static String getPayType(String type) {
        if (type.equals(PayType.wx.name())) {
            return "微信";
        } else if (type.equals(PayType.ali.name())) {
            return "支付宝";
        } else if (type.equals(PayType.qq.name())) {
            return "QQ";
        }
        return "兑换码";
    }

    //name => type
    public static PayType toPayType(String type) {
        if (type.equals(PayType.wx.name())) {
            return PayType.wx;
        } else if (type.equals(PayType.ali.name())) {
            return PayType.ali;
        } else if (type.equals(PayType.qq.name())) {
            return PayType.qq;
        }
        return PayType.convert;
    }
}

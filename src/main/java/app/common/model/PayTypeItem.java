/*
 * Describes one payment option for display, with its icon, label, type and selection flags, and
 * builds the list of options for a configuration number. listFor reads that number digit by digit
 * and marks the first resulting item as selected and default.
 */
package app.common.model;

import app.common.types.PayType;
import com.aldenex.smartinput.R;

import java.util.ArrayList;
import java.util.List;

//支付类型：微信、支付宝、QQ
public class PayTypeItem {
    public int iconRes;//图标
    public String label;//文本描述
    public PayType payType;//支付类型
    public boolean selected;//是否选中
    public boolean defaultChecked;//是否默认选中

    public PayTypeItem(int iconRes, String label, PayType payType, boolean selected, boolean defaultChecked) {
        this.iconRes = iconRes;
        this.label = label;
        this.payType = payType;
        this.selected = selected;
        this.defaultChecked=defaultChecked;
    }

    //获取支付方式列表
    public static List<PayTypeItem> listFor(int payType) {
        List<PayTypeItem> payTypes = new ArrayList<>();
        // Zero offers all three options, with the ali item first, selected and default.
        if (payType == 0) {
            payTypes.add(new PayTypeItem(R.drawable.wx_paytype_alipay, "支付宝支付", PayType.ali, true, true));
            payTypes.add(new PayTypeItem(R.drawable.wx_paytype_weixin, "微信支付", PayType.wx, false, false));
            payTypes.add(new PayTypeItem(R.drawable.wx_paytype_qqpay, "QQ钱包支付", PayType.qq, false, false));
        } else {
            // Each decimal digit picks one option in order: 1 gives wx, 2 gives ali, 3 gives qq,
            // and any other digit gives nothing. For example, 312 gives qq, wx, ali; 11 gives wx
            // twice; -21 skips the '-' and gives ali, wx.
            String[] values = splitChars(String.valueOf(payType));
            for (int i = 0, count = values.length; i < count; i++) {
                String value = values[i];
                if (value.equals("1")) {
                    payTypes.add(new PayTypeItem(R.drawable.wx_paytype_weixin, "微信支付", PayType.wx, false, false));
                }
                if (value.equals("2")) {
                    payTypes.add(new PayTypeItem(R.drawable.wx_paytype_alipay, "支付宝支付", PayType.ali, false, false));
                }
                if (value.equals("3")) {
                    payTypes.add(new PayTypeItem(R.drawable.wx_paytype_qqpay, "QQ钱包支付", PayType.qq, false, false));
                }
            }
            // When no digit matched, as with 9, the list stays empty and nothing is selected.
            if (payTypes.size() > 0) {
                //默认选中第一项
                payTypes.get(0).selected = true;
                payTypes.get(0).defaultChecked = true;
            }
        }
        return payTypes;
    }

    private static String[] splitChars(String payTypes) {
        // Splits the text into one-character strings, so "31" becomes {"3","1"}.
        String[] vs = new String[payTypes.length()];
        for (int i = 0; i < payTypes.length(); i++) {
            vs[i] = String.valueOf(payTypes.charAt(i));
        }
        return vs;
    }
}

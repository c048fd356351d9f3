/*
 * Each pay attempt ends through one of two methods: a result code with a message, or the config,
 * pay type and order id.
 */
package app.callback;

import app.common.types.PayType;
import app.wx.config.WxConfig;

/**
 * 支付结果回调：onCode 为失败或取消，onPayRequest 为支付成功
 */
public interface QueryCallback {
    void onCode(int code, String message);

    void onPayRequest(WxConfig config, PayType payType, String orderId);
}

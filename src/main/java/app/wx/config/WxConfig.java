package app.wx.config;

/**
 * 微信支付参数，随支付结果回调传递
 */
public class WxConfig {
}

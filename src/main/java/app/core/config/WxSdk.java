package app.core.config;

/**
 * WeChat OpenSDK settings. WXEntryActivity, WXResultActivity and ShareManager all read appId here,
 * so the "wx_share_" + appId result broadcast reaches the share receiver.
 */
public class WxSdk {
    private static final WxSdk instance = new WxSdk();

    public String appId = "wx_smartinput";
    /** Suffix of the "wx_login_" result broadcast. */
    public String loginAction = "smartinput";

    public static WxSdk getInstance() {
        return instance;
    }
}

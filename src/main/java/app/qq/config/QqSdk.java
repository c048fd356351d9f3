package app.qq.config;

/**
 * QQ settings: the app id for the QQ share SDK and QQ wallet, and the action of the broadcast
 * that QQPayActivity sends with a pay result.
 */
public class QqSdk {
    private static final QqSdk instance = new QqSdk();

    public String appId = "smartinput";
    public String action = "qq_pay_result";

    public static QqSdk getInstance() {
        return instance;
    }
}

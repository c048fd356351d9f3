/*
 * Receives WeChat SDK callbacks. It registers the app id from WxSdk, hands the launching or new
 * intent to the SDK, and turns each response into a broadcast before finishing. An auth response
 * sends its code under "wx_login_" plus the login action, limited to this package. A share
 * response sends errCode and errStr under "wx_share_" plus the app id. Any other response type
 * sends an empty login code.
 */
package com.yx.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.config.WxSdk;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String appId;
    private String loginAction;

    private void initApi() {
        appId = WxSdk.getInstance().appId;
        loginAction = WxSdk.getInstance().loginAction;
        api = WXAPIFactory.createWXAPI(this, appId);
        // initApi has to run before onNewIntent, which uses api; onCreate ensures this.
        api.registerApp(appId);
        api.handleIntent(getIntent(), this);
    }

    private void sendShareResult(int code, String message) {
        Intent broadcast = new Intent();
        broadcast.setAction("wx_share_" + appId);
        broadcast.putExtra("errCode", code);
        broadcast.putExtra("errStr", message);
        sendBroadcast(broadcast);
        // Both senders finish the activity, so every response closes it.
        finish();
    }

    private void sendLoginResult(String result) {
        Intent broadcast = new Intent();
        broadcast.setAction("wx_login_" + loginAction);
        // The login broadcast is limited to this app's package, while the share broadcast names no
        // package and can reach any receiver for that action.
        broadcast.setPackage(getPackageName());
        broadcast.putExtra("code", result);
        sendBroadcast(broadcast);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initApi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp response) {
        if (response.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String result = ((SendAuth.Resp) response).code;
            sendLoginResult(result);
        } else if (response.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) response;
            sendShareResult(resp.errCode, resp.errStr);
        } else {
            sendLoginResult("");
        }
    }
}

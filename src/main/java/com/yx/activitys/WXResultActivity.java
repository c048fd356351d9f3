/*
 * Receives WeChat pay results. After it registers the app id from WxSdk and hands the intent to
 * the SDK, a pay response is broadcast with its errCode and errStr, using the app id itself as the
 * action. Any response closes the activity, though only pay responses are broadcast. If the
 * activity resumes with no response handled, a delayed runnable finishes it after one second.
 */
package com.yx.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.config.WxSdk;

public class WXResultActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String appId;
    private Handler handler = new Handler();
    private boolean finished;

    private void initApi() {
        appId = WxSdk.getInstance().appId;
        api = WXAPIFactory.createWXAPI(this, appId);
        api.registerApp(appId);
        api.handleIntent(getIntent(), this);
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
        // A null or non-pay response sends nothing but still marks the activity finished and
        // closes it.
        if (response != null && response.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent broadcast = new Intent();
            broadcast.putExtra("code", response.errCode);
            broadcast.putExtra("message", response.errStr);
            broadcast.setAction(appId);
            sendBroadcast(broadcast);
        }
        finished = true;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!finished) {
            // Each resume without a response posts another check. A response arriving within that
            // second sets finished, so the runnable skips its own finish call.
            handler.postDelayed(finishTimeout, 1000L);
        }
    }

    private final Runnable finishTimeout = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                finish();
            }
        }
    };

}

/*
 * Receives a QQ pay result through the QQ open API, relays it as a broadcast whose action comes
 * from QqSdk, and then closes. A successful response carries its retCode; a null or failed
 * response is sent as -2, with its retMsg when present. If the activity resumes without having
 * handled a response, a delayed runnable finishes it one second later.
 */
package com.yx.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

import app.qq.config.QqSdk;

public class QQPayActivity extends Activity implements IOpenApiListener {

    private IOpenApi api;
    private String action;
    private Handler handler = new Handler();
    /**
     * Set once a response is handled, so the delayed timeout does not call finish a second time.
     */
    private boolean finished;

    private void initApi() {
        action = QqSdk.getInstance().action;
        api = OpenApiFactory.getInstance(this, QqSdk.getInstance().appId);
        api.handleIntent(getIntent(), this);
    }

    private void sendResultBroadcast(int code, String message) {
        Intent broadcast = new Intent();
        broadcast.putExtra("code", code);
        broadcast.putExtra("message", message);
        broadcast.setAction(action);
        sendBroadcast(broadcast);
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
    public void onOpenResponse(BaseResponse response) {
        // A non-success response is broadcast as -2 whatever its retCode is, though its retMsg
        // still goes along.
        int code = (response != null && response.isSuccess()) ? response.retCode : -2;
        String message = response != null ? response.retMsg : null;
        sendResultBroadcast(code, message);
        finished = true;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!finished) {
            // Each resume without a response posts another one-second check, and the runnable
            // rechecks finished before closing.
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

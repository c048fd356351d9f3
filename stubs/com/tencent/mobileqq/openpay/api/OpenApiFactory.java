package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * Stand-in for the QQ wallet billing SDK (served by no registry). Payment is not rebuilt: every
 * pay result it hands on is unpaid, unless a test has set one with setResponseForTest.
 */
public class OpenApiFactory {
    private static BaseResponse testResponse;

    public static void setResponseForTest(BaseResponse response) {
        testResponse = response;
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                BaseResponse response = testResponse;
                if (response == null) {
                    response = new BaseResponse();
                    response.retCode = -1;
                    response.retMsg = "未支付";
                }
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}

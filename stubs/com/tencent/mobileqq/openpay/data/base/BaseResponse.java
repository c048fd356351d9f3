package com.tencent.mobileqq.openpay.data.base;

/**
 * Stand-in for the QQ wallet SDK's pay result (see OpenApiFactory): 0 is success.
 */
public class BaseResponse {
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}

package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

/**
 * Stand-in for the QQ wallet SDK's API (see OpenApiFactory).
 */
public interface IOpenApi {
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}

package app.pay;

import android.app.Activity;
import android.content.Context;

import app.callback.ProgressCallback;
import app.callback.QueryCallback;
import app.common.types.PayType;
import app.util.http.HttpCacheUtils;

import com.yx.activitys.ExchangeCodeDialog;
import com.yx.share.ShareManager;

/**
 * Stand-in for the maker's billing library entry (not served anywhere). Payment is not rebuilt:
 * openPayPreview answers unpaid, unless a test has called setPaidForTest; with convert it opens
 * the app's ExchangeCodeDialog, which asks the content server. getShareApi hands out the app's
 * own ShareManager.
 */
public class PayLauncher {
    /** Code given to QueryCallback.onCode when nothing was paid. */
    public static final int CODE_NOT_PAID = -1;
    private static PayType testPaidType;

    public static void setPaidForTest(PayType payType) {
        testPaidType = payType;
    }

    public static ShareManager getShareApi(Context context) {
        return ShareManager.getInstance(context);
    }

    public static void openPayPreview(Activity activity, float money, String title, int payType,
            boolean convert, boolean flag, final QueryCallback callback) {
        if (convert) {
            String url = HttpCacheUtils.getBaseUrl(activity) + "api/exchange?code=";
            ExchangeCodeDialog.showExchangeDialog(activity, url, new ProgressCallback() {
                @Override
                public void onProgress(float price, String code) {
                    callback.onPayRequest(null, PayType.convert, code);
                }
            });
        } else if (testPaidType != null) {
            callback.onPayRequest(null, testPaidType, "TEST" + System.currentTimeMillis());
        } else {
            callback.onCode(CODE_NOT_PAID, "未支付");
        }
    }
}

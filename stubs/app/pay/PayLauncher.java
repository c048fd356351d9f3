package app.pay;

import android.app.Activity;
import android.content.Context;

import app.callback.QueryCallback;
import app.common.types.PayType;

import com.yx.share.ShareManager;

/**
 * Stand-in for the maker's billing library entry (not served anywhere). Payment is not rebuilt:
 * openPayPreview answers unpaid, unless a test has called setPaidForTest. getShareApi hands out
 * the app's own ShareManager.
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
            boolean convert, boolean flag, QueryCallback callback) {
        if (testPaidType != null) {
            callback.onPayRequest(null, testPaidType, "TEST" + System.currentTimeMillis());
        } else {
            callback.onCode(CODE_NOT_PAID, "未支付");
        }
    }
}

/*
 * Receives the redeemed amount and the code that was redeemed.
 */
package app.callback;

/**
 * 兑换成功回调：兑换到的金额与兑换码
 */
public interface ProgressCallback {
    void onProgress(float price, String code);
}

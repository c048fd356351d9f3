/*
 * Single boolean outcome, true for success and false for failure.
 */
package app.callback;

/**
 * 成功/失败回调
 */
public interface FlagCallback {
    void onFlag(boolean flag);
}

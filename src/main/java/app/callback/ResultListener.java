/*
 * Hands over the ShareHelper once the share content is ready.
 */
package app.callback;

import app.common.model.ShareHelper;

/**
 * 分享内容准备完成回调
 */
public interface ResultListener {
    void onResult(ShareHelper helper);
}

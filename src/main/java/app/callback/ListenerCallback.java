package app.callback;

import app.common.types.ShareChannel;

/**
 * 分享结果回调
 */
public interface ListenerCallback {
    void onSuccess(ShareChannel channel);

    void onFailure(ShareChannel channel);

    void onMessage(String message);
}

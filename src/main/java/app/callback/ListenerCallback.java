package app.callback;

import app.common.types.ShareChannel;

/**
 * 分享结果回调
 */
public interface ListenerCallback {
    /**
     * A channel was chosen; called before the content is handed to it.
     */
    void onSuccess(ShareChannel channel);

    /**
     * The share through the channel went through: the target app reported success, or the text
     * was copied, the image saved or the system share sheet opened.
     */
    void onComplete(ShareChannel channel);

    void onMessage(String message);
}

package app.callback;

import app.common.types.ShareChannel;

/**
 * 分享渠道选择回调
 */
public interface ObjectCallback {
    void onObject(ShareChannel channel);
}

package app.callback;

import app.common.types.ShareChannel;

/**
 * 分享渠道选择回调: the channel picked in the share dialog, or ShareChannel.NULL when it was closed
 * without a choice.
 */
public interface ShareChannelCallback {
    void onChannelPicked(ShareChannel channel);
}

package app.common.types;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public enum ShareChannel {
    WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, COPY, COPY_URL, SAVE_GALLERY, MORE,NULL;

    /**
     * WEIXIN gives the chat scene. Every other channel, NULL included, gives the Moments scene.
     */
    public static int getWXScene(ShareChannel channel) {
        if (channel == ShareChannel.WEIXIN) {
            return SendMessageToWX.Req.WXSceneSession;
        }
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}

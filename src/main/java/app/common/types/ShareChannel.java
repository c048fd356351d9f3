package app.common.types;

public enum ShareChannel {
    WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, COPY, COPY_URL, SAVE_GALLERY, MORE,NULL;

    /**
     * WEIXIN gives scene 0. Every other channel, NULL included, gives scene 1.
     */
    public static int getWXScene(ShareChannel channel) {
        if (channel == ShareChannel.WEIXIN) {
            return 0;
        }
        return 1;
    }
}

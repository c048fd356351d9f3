/*
 * Share menu entries, each made of a label, an icon and a channel. buildItems turns the requested
 * channels into entries in the given order and always appends a MORE entry last. isAvailable
 * decides whether an entry can be offered on this device.
 */
package app.common.types;

import android.content.Context;

import com.aldenex.smartinput.R;

import app.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareItem {

    public String title;
    public int iconRes;
    public ShareChannel channel;

    public ShareItem(String title, int iconRes, ShareChannel channel) {
        this.title = title;
        this.iconRes = iconRes;
        this.channel = channel;
    }

    public static List<ShareItem> buildItems(ShareChannel... channels) {
        List<ShareItem> items = new ArrayList<>();
        // A duplicated channel gives duplicate entries, and MORE and NULL are skipped here, so
        // MORE appears exactly once, at the end; for example (QQ, COPY, MORE) gives QQ, 复制文本, 更多.
        for (ShareChannel channel : channels) {
            if (channel == ShareChannel.WEIXIN) {
                items.add(new ShareItem("微信", R.drawable.wx_socialize_wechat, ShareChannel.WEIXIN));
            } else if (channel == ShareChannel.WEIXIN_CIRCLE) {
                items.add(new ShareItem("朋友圈", R.drawable.wx_socialize_wxcircle, ShareChannel.WEIXIN_CIRCLE));
            } else if (channel == ShareChannel.QQ) {
                items.add(new ShareItem("QQ", R.drawable.wx_socialize_qq, ShareChannel.QQ));
            } else if (channel == ShareChannel.QZONE) {
                items.add(new ShareItem("QQ空间", R.drawable.wx_socialize_qzone, ShareChannel.QZONE));
            } else if (channel == ShareChannel.COPY) {
                items.add(new ShareItem("复制文本", R.drawable.wx_socialize_copy, ShareChannel.COPY));
            } else if (channel == ShareChannel.COPY_URL) {
                items.add(new ShareItem("复制链接", R.drawable.wx_socialize_copyurl, ShareChannel.COPY_URL));
            } else if (channel == ShareChannel.SAVE_GALLERY) {
                items.add(new ShareItem("保存相册", R.drawable.wx_socialize_save_gallery, ShareChannel.SAVE_GALLERY));
            }
        }
        items.add(new ShareItem("更多", R.drawable.wx_socialize_more, ShareChannel.MORE));
        return items;
    }

    public static boolean isAvailable(Context context, ShareItem item) {
        // Channels that open another app are offered only when StringUtils reports that app as
        // installed.
        if ((item.channel == ShareChannel.WEIXIN) || (item.channel == ShareChannel.WEIXIN_CIRCLE)) {
            return StringUtils.isWxInstalled(context);
        }
        if ((item.channel == ShareChannel.QQ) || (item.channel == ShareChannel.QZONE)) {
            return StringUtils.isQqInstalled(context);
        }
        // The four local actions are always available, and NULL gives false.
        return (item.channel == ShareChannel.MORE)
                || (item.channel == ShareChannel.COPY)
                || (item.channel == ShareChannel.COPY_URL)
                || (item.channel == ShareChannel.SAVE_GALLERY);
    }
}

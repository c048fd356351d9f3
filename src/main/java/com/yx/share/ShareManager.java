/*
 * Sends text, web pages, images and emoji to WeChat through its open SDK, to QQ and QZone through
 * the Tencent SDK, or to local actions such as copy, save to gallery and the system share sheet.
 * Dialog methods show a ShareDialog of channels, then call the per-type share method, where
 * ShareHelper.share prepares the content and its ResultListener picks the sender. Each sender
 * stores the caller's callback and channel in shareCallback and currentPlatform, which the WeChat
 * broadcast receiver and the QQ listener read when results arrive, so only the latest share is
 * reported. The constructor sets up both SDKs; release unregisters them and clears the singleton.
 */
package com.yx.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import app.callback.ListenerCallback;
import app.callback.ShareChannelCallback;
import app.callback.ResultListener;
import app.common.model.ImageInfo;
import app.common.model.ShareHelper;
import app.common.types.ContentType;
import app.common.types.ShareChannel;
import app.util2.ImageUtil;
import app.util2.LogUploader;
import app.util.ToastUtils;
import app.core.config.WxSdk;
import app.qq.config.QqSdk;
import app.base.util.StringUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.yx.activitys.ShareDialog;

import java.io.File;

public class ShareManager {
    /**
     * Created lazily by getInstance and set back to null by release, after which the next
     * getInstance builds a new manager with a newly registered receiver.
     */
    @SuppressLint("StaticFieldLeak")
    private static ShareManager instance;
    /**
     * Used to register the receiver, start activities and build share URIs; getInstance keeps the
     * context passed by whichever caller first creates the instance.
     */
    private Context context;
    //微信
    private IWXAPI wxApi;
    /**
     * Read from WxSdk in initApis; it forms the receiver action "wx_share_" + wxAppId, which
     * onReceive checks again.
     */
    private String wxAppId;

    //QQ
    private Tencent tencent;
    /**
     * One listener is passed to every QQ and QZone call and to Tencent.onActivityResultData, and
     * it reports through shareCallback.
     */
    private final IUiListener qqListener;

    private final Handler handler = new Handler();
    /**
     * Receives WeChat share results as broadcasts that carry errCode and errStr extras.
     */
    private final BroadcastReceiver shareReceiver;

    /**
     * Callback and channel of the most recent share; every sender overwrites both fields, and both
     * result paths read them.
     */
    private ListenerCallback shareCallback;
    private ShareChannel currentPlatform;

    /**
     * Both listeners are built before initApis because registerShareReceiver inside it needs
     * shareReceiver already assigned.
     */
    public ShareManager(Context context) {

        shareReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing errCode defaults to 0 and counts as success: 0 gives
                // onComplete(currentPlatform), -2 gives onMessage("WX_SHARE_USER_CANCEL"), and any
                // other code, e.g. -4, passes errStr to onMessage.
                int status = intent.getIntExtra("errCode", 0);
                // Broadcasts that arrive while no share callback is stored are dropped.
                if (shareCallback != null) {
                    String action = intent.getAction();
                    if (action != null && action.equals("wx_share_" + wxAppId)) {
                        if (status == 0) {
                            shareCallback.onComplete(currentPlatform);
                        } else if (status == -2) {
                            shareCallback.onMessage("WX_SHARE_USER_CANCEL");
                        } else {
                            String errMsg = intent.getStringExtra("errStr");
                            shareCallback.onMessage(errMsg);
                        }
                    }
                }
            }
        };
        qqListener = new IUiListener() {

            @Override
            public void onError(UiError uiError) {
                if (shareCallback != null) {
                    shareCallback.onMessage(uiError.errorMessage);
                }
            }

            @Override
            public void onComplete(Object response) {
                if (shareCallback != null) {
                    shareCallback.onComplete(currentPlatform);
                }
            }

            @Override
            public void onCancel() {
                if (shareCallback != null) {
                    shareCallback.onMessage("QQ_SHARE_USER_CANCEL");
                }
            }
        };

        this.context = context;
        initApis();
    }

    /**
     * Later calls ignore their context argument and return the existing instance until release
     * clears it.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (Object.class) {
                instance = new ShareManager(context);
            }
        }
        return instance;
    }

    /**
     * Passes the local image path to the Tencent SDK; if the SDK was not created, nothing is sent
     * and the stored callback never hears back.
     */
    private void shareLocalImageToQQ(Activity activity, ShareHelper shareHelper) {
        shareCallback = shareHelper.listener;
        currentPlatform = shareHelper.channel;
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", shareHelper.imagePath);
        if (tencent != null) tencent.shareToQQ(activity, bundle, qqListener);
    }

    /**
     * Hands a web share to YXShareActivity through its static shareCallback and intent extras
     * whose keys the activity reads back; nothing starts and the callback is never called when
     * tencent is null.
     */
    private void startShareUrlActivity(ListenerCallback shareCallback, String url, String title,
            String description, ImageInfo imageResource) {
        if (tencent != null) {
            YXShareActivity.shareCallback = shareCallback;
            Intent intent = new Intent();
            intent.setClass(context, YXShareActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            intent.putExtra("imageResource", imageResource);
            intent.putExtra("shareType", ContentType.url);
            context.startActivity(intent);
        }
    }

    /**
     * Same bundle as shareLocalImageToQQ plus cflag 1, still sent through shareToQQ, with the
     * result arriving on qqListener.
     */
    private void shareImageToQZone(Activity activity, ShareHelper shareHelper) {
        shareCallback = shareHelper.listener;
        currentPlatform = shareHelper.channel;
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", shareHelper.imagePath);
        bundle.putInt("cflag", 1);
        if (tencent != null) tencent.shareToQQ(activity, bundle, qqListener);
    }

    /**
     * Sends the image as a share URI built from imagePath. The bitmap is used only for the
     * thumbnail, scaled to width 144 and turned into bytes. The chat or moments scene comes from
     * getWXScene, and the result returns as the broadcast handled by shareReceiver.
     */
    private void shareImageToWeChat(final ShareHelper shareHelper) {
        shareCallback = shareHelper.listener;
        currentPlatform = shareHelper.channel;
        WXMediaMessage msg = new WXMediaMessage();
        Bitmap bitmap = shareHelper.getBitmap();

        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = ImageUtil.getShareUri(context, new File(shareHelper.imagePath));
        msg.mediaObject = imgObj;
        msg.thumbData = StringUtils.bitmapToBytes(
                ImageUtil.scaleToWidth(bitmap, 144), true);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = StringUtils.buildTransaction("img");
        req.message = msg;
        req.scene = ShareChannel.getWXScene(shareHelper.channel);
        wxApi.sendReq(req);
    }

    /**
     * The helper's title, content and url fill the title, summary and targetUrl keys.
     */
    private void shareWebToQQ(Activity activity, ShareHelper shareHelper) {
        shareCallback = shareHelper.listener;
        currentPlatform = shareHelper.channel;
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareHelper.title);
        bundle.putString("summary", shareHelper.content);
        bundle.putString("targetUrl", shareHelper.url);
        if (tencent != null) tencent.shareToQQ(activity, bundle, qqListener);
    }

    /**
     * Skips the Tencent SDK and sends a plain-text ACTION_SEND intent straight to the QQ app's
     * activity, so no result comes back; shareText reports completion itself.
     */
    private void shareTextToQQ(ShareHelper shareHelper) {
        shareCallback = shareHelper.listener;
        currentPlatform = shareHelper.channel;
        Intent itSend = new Intent(Intent.ACTION_SEND);
        itSend.setComponent(new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity"));
        itSend.setType("text/plain");
        itSend.putExtra(Intent.EXTRA_SUBJECT, "分享");
        itSend.putExtra(Intent.EXTRA_TEXT, shareHelper.content);
        // A new task is needed when context is not an Activity.
        itSend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(itSend);
    }

    /**
     * Order matters: wxAppId must be set before registerShareReceiver builds its filter from it.
     * Any exception stops the remaining steps, is logged and shown as a toast rather than thrown.
     * For example, if WxSdk throws, the receiver, wxApi and tencent all stay unset.
     */
    private void initApis() {
        try {
            wxAppId = WxSdk.getInstance().appId;
            registerShareReceiver();
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId);
            String authority = LogUploader.getProviderAuthority(context);
            // A missing provider authority is raised as an exception, so tencent stays null. This
            // disables the activity-based shares and the QQ and QZone shares, which check tencent.
            if (TextUtils.isEmpty(authority)) {
                throw new Exception("need config <provider></provider> property in Manifest.");
            }
            tencent = Tencent.createInstance(QqSdk.getInstance().appId, context, authority);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "配置有误，请查看logcat日志");
        }
    }

    /**
     * Differs from shareWebToQQ only in calling shareToQzone and in using req_type 0.
     */
    private void shareWebToQZone(Activity activity, ShareHelper shareHelper) {
        shareCallback = shareHelper.listener;
        currentPlatform = shareHelper.channel;
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 0);
        bundle.putString("title", shareHelper.title);
        bundle.putString("summary", shareHelper.content);
        bundle.putString("targetUrl", shareHelper.url);
        if (tencent != null) tencent.shareToQzone(activity, bundle, qqListener);
    }

    /**
     * The same text goes into the text object and into the message description.
     */
    private void shareTextToWeChat(final ShareHelper shareHelper) {
        shareCallback = shareHelper.listener;
        currentPlatform = shareHelper.channel;
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareHelper.content;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = shareHelper.content;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = StringUtils.buildTransaction("text");
        req.message = msg;
        req.scene = ShareChannel.getWXScene(shareHelper.channel);
        wxApi.sendReq(req);
    }

    /**
     * The URL is passed through StringUtils.formatUrl first, and the thumbnail is scaled to width
     * 80 and attached with setThumbImage instead of raw bytes.
     */
    private void shareWebToWeChat(final ShareHelper shareHelper) {
        shareCallback = shareHelper.listener;
        currentPlatform = shareHelper.channel;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = StringUtils.formatUrl(shareHelper.url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareHelper.title;
        msg.description = shareHelper.content;
        Bitmap thumb = shareHelper.getBitmap();
        msg.setThumbImage(ImageUtil.scaleToWidth(thumb, 80));
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = StringUtils.buildTransaction("url");
        req.message = msg;
        req.scene = ShareChannel.getWXScene(shareHelper.channel);
        wxApi.sendReq(req);
    }

    /**
     * Action of the broadcast that YXShareActivity sends after opening its dialog; a package named
     * a.b gives "a.b.YXShare_Broadcast".
     */
    public String getShareAction() {
        return context.getPackageName() + ".YXShare_Broadcast";
    }


    /**
     * YXShareActivity forwards its results here, so QQ and QZone outcomes reach qqListener and
     * then shareCallback.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }


    /**
     * 表情分享
     *
     * @param channel 分享渠道
     * @param imageInfo 图片资源
     */
    public void shareEmoji(final Activity activity, final ShareChannel channel,
            final ImageInfo imageInfo, final ListenerCallback callback) {
        // onSuccess is reported before any channel runs, and onComplete or onMessage follow only
        // through the WeChat receiver or qqListener. Only WEIXIN, QQ, SAVE_GALLERY and MORE are
        // handled; any other channel gets onSuccess alone.
        ShareHelper.share(activity, "分享表情", "分享表情描述", "", imageInfo,
                ContentType.emoji, channel, callback, new ResultListener() {

                    @Override
                    public void onResult(ShareHelper shareHelper) {
                        callback.onSuccess(channel); // 先授予分享成功
                        if (channel == ShareChannel.WEIXIN) { // 微信朋友
                            shareEmojiToWeChat(shareHelper);
                        } else if (channel == ShareChannel.QQ) { // qq
                            shareLocalImageToQQ(activity, shareHelper);
                        } else if (channel == ShareChannel.SAVE_GALLERY) { // 保存相册
                            shareHelper.saveToGallery();
                        } else if (channel == ShareChannel.MORE) { // 更多
                            shareHelper.shareImage();
                        }
                    }
                });
    }

    /**
     * 文本分享
     *
     * @param channel 分享渠道
     * @param text 分享文本
     */
    public void shareText(final Activity activity, final ShareChannel channel, final String text, final ListenerCallback callback) {

        // Text is passed as the content argument, with empty title and url and no image.
        ShareHelper.share(activity, "", text, "", null,
                ContentType.text, channel, callback, new ResultListener() {

                    @Override
                    public void onResult(ShareHelper shareHelper) {
                        // As in every share method here, onSuccess comes first, before the channel
                        // is tried.
                        callback.onSuccess(channel);
                        if (channel == ShareChannel.WEIXIN || channel == ShareChannel.WEIXIN_CIRCLE) {
                            shareTextToWeChat(shareHelper);
                        } else if (channel == ShareChannel.QQ) {
                            shareTextToQQ(shareHelper);
                            // The intent-based QQ share gives no result, so completion is reported
                            // as soon as the intent is started.
                            callback.onComplete(channel);
                        } else if (channel == ShareChannel.COPY) {
                            shareHelper.copyText(text);
                        } else if (channel == ShareChannel.MORE) {
                            shareHelper.shareText();
                        }
                    }
                });
    }

    /**
     * 网页分享
     *
     * @param channel 分享渠道
     * @param title 分享标题
     * @param content 分享内容
     * @param url 分享链接
     * @param imageResource 分享图标
     */
    public void shareWebPage(final Activity activity, final ShareChannel channel, final String title,
            final String content, final String url, final ImageInfo imageResource, final ListenerCallback callback) {
        // Handles WEIXIN and WEIXIN_CIRCLE through one sender that picks the scene itself, plus
        // QQ, QZONE, COPY_URL and MORE.
        ShareHelper.share(activity, title, content, url,
                imageResource, ContentType.url, channel, callback, new ResultListener() {
                    @Override
                    public void onResult(ShareHelper shareHelper) {
                        callback.onSuccess(channel);
                        if (channel == ShareChannel.WEIXIN || channel == ShareChannel.WEIXIN_CIRCLE) {
                            shareWebToWeChat(shareHelper);
                        } else if (channel == ShareChannel.QQ) {
                            shareWebToQQ(activity, shareHelper);
                        } else if (channel == ShareChannel.QZONE) {
                            shareWebToQZone(activity, shareHelper);
                        } else if (channel == ShareChannel.COPY_URL) {
                            // Copies one string joined with full-width commas, e.g. "T，C，U" for
                            // title T, content C and url U.
                            shareHelper.copyUrl(title + "，" + content + "，" + url);
                        } else if (channel == ShareChannel.MORE) {
                            shareHelper.shareLink();
                        }
                    }
                });
    }

    /**
     * Offers WeChat chat, QQ and save to gallery. A NULL pick reports "Cancel Share." and stops;
     * with a null callback every pick, including NULL, is ignored.
     */
    protected void showEmojiShareDialog(final Activity activity, final ImageInfo imageInfo,
            final ListenerCallback callback) {

        ShareDialog shareDialog = new ShareDialog(context, ContentType.emoji,
                ShareChannel.WEIXIN, ShareChannel.QQ, ShareChannel.SAVE_GALLERY);
        shareDialog.showShareDialog();
        shareDialog.setShareListener(new ShareChannelCallback() {

            @Override
            public void onChannelPicked(ShareChannel channel) {
                if (callback != null) {
                    if (channel == ShareChannel.NULL) {
                        callback.onMessage("Cancel Share.");
                        return;
                    }
                    shareEmoji(activity, channel, imageInfo, callback);
                }
            }
        });
    }

    /**
     * 文本分享带弹窗
     */
    protected void showTextShareDialog(final Activity activity, final String text, final ListenerCallback callback) {
        // Same pattern as the emoji dialog, offering WeChat chat, WeChat moments, QQ and copy.
        ShareDialog shareDialog = new ShareDialog(context, ContentType.text,
                ShareChannel.WEIXIN, ShareChannel.WEIXIN_CIRCLE, ShareChannel.QQ, ShareChannel.COPY);
        shareDialog.showShareDialog();
        shareDialog.setShareListener(new ShareChannelCallback() {

            @Override
            public void onChannelPicked(ShareChannel channel) {
                if (callback != null) {
                    if (channel == ShareChannel.NULL) {
                        callback.onMessage("Cancel Share.");
                        return;
                    }
                    shareText(activity, channel, text, callback);
                }
            }
        });
    }

    /**
     * 网页分享带弹窗
     */
    protected void showWebShareDialog(final Activity activity, final String url, final String title, final String description,
            final ImageInfo imageInfo, final ListenerCallback callback) {

        // Same pattern, offering WeChat chat and moments, QQ, QZone and copy URL.
        ShareDialog shareDialog = new ShareDialog(context,
                ContentType.url, ShareChannel.WEIXIN, ShareChannel.WEIXIN_CIRCLE,
                ShareChannel.QQ, ShareChannel.QZONE, ShareChannel.COPY_URL);
        shareDialog.showShareDialog();
        shareDialog.setShareListener(new ShareChannelCallback() {
            @Override
            public void onChannelPicked(ShareChannel channel) {
                if (callback != null) {
                    if (channel == ShareChannel.NULL) {
                        callback.onMessage("Cancel Share.");
                        return;
                    }
                    // Argument order differs from this method's own signature: description becomes
                    // content, and url moves after it.
                    shareWebPage(activity, channel, title, description, url, imageInfo, callback);
                }
            }
        });
    }

    /**
     * Always sends to the WeChat chat scene, whatever the channel; the thumbnail is scaled to
     * width 120.
     */
    public void shareEmojiToWeChat(final ShareHelper shareHelper) {
        shareCallback = shareHelper.listener;
        currentPlatform = shareHelper.channel;
        Bitmap bitmap = shareHelper.getBitmap();
        final byte[] thumbData = StringUtils.bitmapToBytes(
                ImageUtil.scaleToWidth(bitmap, 120), true);
        WXEmojiObject imgObj = new WXEmojiObject();
        imgObj.emojiPath = ImageUtil.getShareUri(context, new File(shareHelper.imagePath));
        WXMediaMessage msg = new WXMediaMessage();
        msg.thumbData = thumbData;
        msg.mediaObject = imgObj;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = StringUtils.buildTransaction("emoji");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * release runs first: it clears the singleton and unregisters the receiver and the WeChat app.
     * The tencent check that follows reads this instance's field, which release leaves unchanged.
     */
    public void shareTextViaActivity(String content, final ListenerCallback shareCallback) {
        release();
        if (tencent != null) {
            YXShareActivity.shareCallback = shareCallback;
            Intent intent = new Intent();
            intent.setClass(context, YXShareActivity.class);
            intent.putExtra("description", content);
            intent.putExtra("shareType", ContentType.text);
            context.startActivity(intent);
        }
    }

    /**
     * Wraps the drawable id with ImageInfo.of and, like shareTextViaActivity, releases first.
     */
    public void shareWebWithResId(String url, String title, String description, @DrawableRes int iconResource, ListenerCallback shareCallback) {
        release();
        startShareUrlActivity(shareCallback, url, title, description, ImageInfo.of(iconResource));
    }

    /**
     * Alias of shareTextViaActivity.
     */
    public void share(String content, ListenerCallback shareCallback) {
        shareTextViaActivity(content, shareCallback);
    }

    /**
     * Alias of shareTextViaActivity.
     */
    public void shareText(String content, ListenerCallback shareCallback) {
        shareTextViaActivity(content, shareCallback);
    }

    /**
     * Alias of shareWebWithResId.
     */
    public void share(String url, String title, String description, @DrawableRes int iconResource, ListenerCallback shareCallback) {
        shareWebWithResId(url, title, description, iconResource, shareCallback);
    }

    /**
     * On API 33 and above the receiver is registered as not exported, so only broadcasts from this
     * app reach it; older versions use the two-argument form.
     */
    protected void registerShareReceiver() {
        IntentFilter filter = new IntentFilter("wx_share_" + wxAppId);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(shareReceiver, filter);
        }
    }

    /**
     * 图片分享
     *
     * @param channel 分享渠道
     * @param imageInfo 图片资源
     */
    public void shareImage(final Activity activity, final ShareChannel channel, final ImageInfo imageInfo, final ListenerCallback callback) {
        // Handles WEIXIN and WEIXIN_CIRCLE through one sender, plus QQ, QZONE, SAVE_GALLERY and
        // MORE; any other channel gets onSuccess alone.
        ShareHelper.share(activity, "分享图片", "分享图片描述", "", imageInfo,
                ContentType.image, channel, callback, new ResultListener() {

                    @Override
                    public void onResult(ShareHelper shareHelper) {
                        callback.onSuccess(channel); // 先授予分享成功
                        if (channel == ShareChannel.WEIXIN
                                || channel == ShareChannel.WEIXIN_CIRCLE) { // 微信朋友或者微信朋友圈
                            shareImageToWeChat(shareHelper);
                        } else if (channel == ShareChannel.QQ) { // qq
                            shareLocalImageToQQ(activity, shareHelper);
                        } else if (channel == ShareChannel.QZONE) { // qq空间分享图片
                            shareImageToQZone(activity, shareHelper);
                        } else if (channel == ShareChannel.SAVE_GALLERY) { // 保存相册
                            shareHelper.saveToGallery();
                        } else if (channel == ShareChannel.MORE) { // 更多
                            shareHelper.shareImage();
                        }
                    }
                });

    }

    protected void showImageShareDialog(final Activity activity,
            final ImageInfo imageInfo,
            final ListenerCallback callback) {

        // Same dialog pattern, offering WeChat chat and moments, QQ, QZone and save to gallery.
        ShareDialog shareDialog = new ShareDialog(context, ContentType.image,
                ShareChannel.WEIXIN, ShareChannel.WEIXIN_CIRCLE, ShareChannel.QQ,
                ShareChannel.QZONE, ShareChannel.SAVE_GALLERY);
        shareDialog.showShareDialog();
        shareDialog.setShareListener(new ShareChannelCallback() {

            @Override
            public void onChannelPicked(ShareChannel channel) {
                if (callback != null) {
                    if (channel == ShareChannel.NULL) {
                        callback.onMessage("Cancel Share.");
                        return;
                    }
                    shareImage(activity, channel, imageInfo, callback);
                }
            }
        });
    }

    /**
     * The receiver is unregistered only when instance is non-null, so a second call skips it. Any
     * exception, such as unregisterReceiver rejecting an unregistered receiver, is logged and
     * swallowed. The WeChat app is unregistered whenever wxApi is set.
     */
    public void release() {

        try {
            if (instance != null) {
                instance = null;
                context.unregisterReceiver(shareReceiver);
            }
            if (wxApi != null) {
                wxApi.unregisterApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

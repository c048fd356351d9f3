/*
 * Robolectric tests for how share and payment results get back to the app. Fake WeChat responses
 * go into the WeChat result activities, a canned QQ wallet response into QQPayActivity, and text
 * is shared through ShareManager; the tests then check what was broadcast, called back or started.
 * fromWeChat packs a response together with the message extras that the WeChat SDK checks, so the
 * activities accept it. All tests share the application context, and tearDown clears the static QQ
 * response and releases the ShareManager singleton so that no state carries into the next test.
 */
package com.yx.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.yx.activitys.QQPayActivity;
import com.yx.activitys.WXEntryActivity;
import com.yx.activitys.WXResultActivity;

import app.callback.ListenerCallback;
import app.common.types.ShareChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Results from WeChat and the QQ wallet come back through the app's result activities, which
 * broadcast them to the screen that waits; text shared to the system sheet is an ACTION_SEND.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPayResultTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by every receiver that listen registers, in delivery order. The first test relies on
     * that order.
     */
    private final List<Intent> heard = new ArrayList<>();

    @After
    public void tearDown() {
        // Both are process-wide state that would otherwise reach later tests.
        OpenApiFactory.setResponseForTest(null);
        ShareManager.getInstance(context).release();
    }

    private void listen(String action) {
        // Receivers are never unregistered. Each one hears only its own action, and
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from inside the app.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
    }

    /** The intent WeChat hands back with a response, as its SDK checks it. */
    private Intent fromWeChat(Class<?> activity, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The content, SDK version 1 and package given to b.a are the same values put in the
        // extras. If one of them changes, change it in both places.
        String content = "weixin://sendresp?appid=wx_smartinput";
        return new Intent(context, activity).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", b.a(content, 1, "com.tencent.mm"));
    }

    @Test
    public void wxAndQqPayResultsAreBroadcastToTheWaitingScreen() {
        listen("wx_smartinput");
        listen("qq_pay_result");
        PayResp pay = new PayResp();
        pay.errCode = -2;
        pay.errStr = "用户取消";
        // The cancelled payment, errCode -2, should come out of WXResultActivity as a
        // "wx_smartinput" broadcast.
        Robolectric.buildActivity(WXResultActivity.class, fromWeChat(WXResultActivity.class, pay)).setup();
        BaseResponse qq = new BaseResponse();
        qq.retCode = 0;
        qq.retMsg = "支付成功";
        // The assertions expect QQPayActivity to report this canned response on the
        // "qq_pay_result" action.
        OpenApiFactory.setResponseForTest(qq);
        Robolectric.buildActivity(QQPayActivity.class).setup();
        // Registered receivers run on the main looper, so nothing reaches heard until it is idled.
        ShadowLooper.idleMainLooper();

        // The WeChat result comes first because that activity was launched first.
        assertEquals(2, heard.size());
        assertEquals(-2, heard.get(0).getIntExtra("code", 0));
        assertEquals("用户取消", heard.get(0).getStringExtra("message"));
        assertEquals(0, heard.get(1).getIntExtra("code", -1));
        assertEquals("支付成功", heard.get(1).getStringExtra("message"));
    }

    @Test
    public void aWeChatShareResultReachesTheSharer() {
        final List<ShareChannel> done = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.getInstance(context).shareText(activity, ShareChannel.WEIXIN, "你好", new ListenerCallback() {
            @Override
            public void onSuccess(ShareChannel channel) {
            }

            @Override
            public void onComplete(ShareChannel channel) {
                done.add(channel);
            }

            @Override
            public void onMessage(String message) {
            }
        });
        // Runs any work queued by shareText before the WeChat response arrives, so the pending
        // share is in place to receive it.
        ShadowLooper.idleMainLooper();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        // errCode 0 is the success code. WXEntryActivity must route the response to the waiting
        // sharer's onComplete.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup();
        ShadowLooper.idleMainLooper();

        assertEquals(1, done.size());
        assertEquals(ShareChannel.WEIXIN, done.get(0));
    }

    @Test
    public void aWeChatLoginCodeIsBroadcastToThisAppAlone() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "081abc";
        // No receiver is registered here. The sent broadcasts are read from the shadow
        // application, and the login is taken as the last one sent.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, auth)).setup();

        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        Intent login = sent.get(sent.size() - 1);
        assertEquals("wx_login_smartinput", login.getAction());
        assertEquals("081abc", login.getStringExtra("code"));
        // A set package confines delivery to this app.
        assertEquals(context.getPackageName(), login.getPackage());
    }

    @Test
    public void textSharedToTheSystemSheetIsAnActionSend() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.getInstance(context).shareText(activity, ShareChannel.MORE, "今天天气不错", new ListenerCallback() {
            @Override
            public void onSuccess(ShareChannel channel) {
            }

            @Override
            public void onComplete(ShareChannel channel) {
            }

            @Override
            public void onMessage(String message) {
            }
        });
        // The chooser may be started from queued work, so the looper is idled before checking.
        ShadowLooper.idleMainLooper();
        // The started activity is the system chooser. The ACTION_SEND intent itself is carried in
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("今天天气不错", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

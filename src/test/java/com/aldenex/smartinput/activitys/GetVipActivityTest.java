/*
 * Tests GetVipActivity, the VIP purchase screen. With no test payment set, a pay click leaves the
 * screen open and VIP locked. With a wx payment set, the click finishes the screen, shows the
 * success toast and makes AppDataUtils.isVip true. A long press on the pay button opens the
 * exchange-code dialog, where exchange enters a code, submits it and waits out the waiting dialog.
 * Only the exchange test starts the content server. tearDown stops the server and clears the test
 * payment after every test.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.aldenex.server.ContentServer;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.evlalor.info.AppInfo;
import com.helper.lib.cache.CacheUtils;

import app.common.types.PayType;
import app.pay.PayLauncher;
import app.util.http.HttpCacheUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying VIP goes through the billing stand-in, which answers unpaid unless the test pays; the
 * exchange code is checked by the content server, which refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class GetVipActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PayLauncher.setPaidForTest(null);
        ContentServer.stop();
    }

    /**
     * The screen is built and paid for at once, so the outcome depends on what
     * PayLauncher.setPaidForTest was given before the call.
     */
    private GetVipActivity buy() {
        GetVipActivity activity = Robolectric.buildActivity(GetVipActivity.class).setup().get();
        activity.findViewById(R.id.payButton).performClick();
        return activity;
    }

    @Test
    public void buyingWithoutPaymentLeavesVipLocked() {
        GetVipActivity activity = buy();
        // An unpaid purchase keeps the screen open.
        assertFalse(activity.isFinishing());
        assertFalse(AppDataUtils.isVip(context));
    }

    @Test
    public void aPaidPurchaseSavesTheVipRecordAndUnlocksVip() {
        PayLauncher.setPaidForTest(PayType.wx);
        GetVipActivity activity = buy();
        assertTrue(activity.isFinishing());
        assertEquals("vip开通成功。", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDataUtils.isVip(context));
    }

    /**
     * After the click, the latest dialog is either a new waiting dialog or the exchange dialog
     * itself, if no waiting dialog was shown. The method returns the last toast text.
     */
    private String exchange(AlertDialog dialog, String code) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.wx_convert_editText)).setText(code);
        dialog.findViewById(R.id.wx_convert_button).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The loop polls up to 150 times at 100 ms each, about 15 s, while a separate waiting
        // dialog is showing. It runs the main looper each round so that the server's answer is
        // delivered.
        for (int i = 0; i < 150 && waiting.isShowing() && waiting != dialog; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // This fails the test if a separate waiting dialog is still showing after the wait.
        assertFalse(waiting != dialog && waiting.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anExchangeCodeIsRefusedAndTheWaitingDialogCloses() throws Exception {
        int port = ContentServer.start(0);
        context.getSharedPreferences(HttpCacheUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(HttpCacheUtils.KEY_BASE_URL, "http://127.0.0.1:" + port + "/").commit();
        // The base URL is saved before the app info is loaded and the screen is built.
        AppInfo.setAppInfo(context, CacheUtils.loadCached(context, CacheUtils.createCacheKey(), 0));
        GetVipActivity activity = Robolectric.buildActivity(GetVipActivity.class).setup().get();
        // A long press opens the exchange dialog, whereas a click would start a purchase.
        activity.findViewById(R.id.payButton).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // An empty code gets its own message. Both non-empty codes, with or without a letter
        // prefix, get the not-found message.
        assertEquals("兑换码不能为空", exchange(dialog, ""));
        assertEquals("兑换码不存在", exchange(dialog, "12345"));
        assertEquals("兑换码不存在", exchange(dialog, "ONE12345"));
        assertFalse(AppDataUtils.isVip(context));
    }
}

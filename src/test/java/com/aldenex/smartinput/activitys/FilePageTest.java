/*
 * Tests ShowAllJsonFileActivity, the page of one file, against the local content server. It covers
 * a free file's download into the local sets, a VIP file's locked download and the path through
 * payment, the rewarded video and its daily limit, and sharing a statement by long press. Every
 * test opens the page through open, which returns once two bullets have loaded. The test then
 * clicks the action button, the watch-ads button or a row, and checks the toast, the files saved
 * on disk, the broadcast sent or the intent started.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.share.YXShareActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.common.types.PayType;
import app.util.CommonUtils;
import app.util.SharedPrefs;
import app.pay.PayLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilePageTest extends CatalogueServerTest {

    @After
    public void unpay() {
        // Both settings are static, so resetting them to null keeps one test's payment or reward
        // result out of the next test.
        PayLauncher.setPaidForTest(null);
        TTAdSdk.fillRewardVideo(null);
    }

    /**
     * The extras match what the category screen sends. vip is the string "true" or "false", or
     * null in the sharing test.
     */
    private ActivityController<ShowAllJsonFileActivity> open(String uuid, String title, String vip) throws Exception {
        Intent intent = new Intent(app, ShowAllJsonFileActivity.class)
                .putExtra("uuid", uuid).putExtra("title", title).putExtra("vip", vip);
        ActivityController<ShowAllJsonFileActivity> controller =
                Robolectric.buildActivity(ShowAllJsonFileActivity.class, intent).setup();
        RecyclerView bullets = controller.get().findViewById(R.id.json_file_bullet_recycler);
        // This waits only for the bullet list; callers read the statement list straight after open
        // returns.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) bullets.getAdapter()).getData().size() == 2);
        return controller;
    }

    private String action(ShowAllJsonFileActivity activity) {
        // The action labels begin with a space, so the expected strings include it.
        return ((TextView) activity.findViewById(R.id.store_download_bullet_text)).getText().toString();
    }

    private void waitForToast(String text) throws Exception {
        // The success toast follows background work, so the latest toast text is polled.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fileShowsStatementsAndDownloadSavesItIntoTheLocalSetsAndTellsTheKeyboard() throws Exception {
        ShowAllJsonFileActivity activity = open("f-cold-jokes", "冷笑话合集", "false").get();
        RecyclerView texts = activity.findViewById(R.id.json_file_text_recycler);
        assertEquals(3, ((BaseQuickAdapter<?, ?>) texts.getAdapter()).getData().size());
        assertEquals(" 下载字弹", action(activity));

        activity.findViewById(R.id.store_download_bullet).performClick();
        waitForToast("添加成功");
        // The local set's key joins the title and the uuid with a hyphen. The same key names the
        // folder and is sent to the keyboard.
        String key = "冷笑话合集-f-cold-jokes";
        // Each bullet is saved as an entry named by its index and title, so entries 0- and 1-
        // match the two bullets.
        List<String> saved = Arrays.asList(new File(LanguageBulletUtils.getCategoryDir(app, key)).list());
        assertTrue(saved.toString(), saved.contains("0-动物篇") && saved.contains("1-生活篇"));
        // findFirst().get() throws, failing the test, if no broadcast with the action
        // input_view_receiver was sent.
        Intent broadcast = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "input_view_receiver".equals(i.getAction())).findFirst().get();
        assertEquals(key, broadcast.getStringExtra("category"));
        assertEquals(" 已经添加", action(activity));
        assertFalse(activity.findViewById(R.id.store_download_bullet).isEnabled());
    }

    @Test
    public void vipFileAsksForVipTheAdGrantsNothingAndAfterPayingItDownloads() throws Exception {
        ActivityController<ShowAllJsonFileActivity> controller = open("f-daily-fun", "每日一乐", "true");
        ShowAllJsonFileActivity activity = controller.get();
        assertEquals(" 会员专属", action(activity));
        // A VIP file offers watching an ad next to its locked download.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.watch_ads).getVisibility());
        File dir = new File(LanguageBulletUtils.getCategoryDir(app, "每日一乐-f-daily-fun"));

        // This test never fills a reward result, so the ad grants nothing and the folder must not
        // appear.
        activity.findViewById(R.id.watch_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dir.exists());

        // Without VIP the download button only opens a dialog, and nothing is written yet.
        activity.findViewById(R.id.store_download_bullet).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("该字弹为会员专属，需要开通VIP会员才能下载", shadowOf(dialog).getMessage().toString());
        assertFalse(dir.exists());
        // The positive button starts GetVipActivity and passes the file title as origin.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent vip = nextStarted();
        assertEquals("每日一乐", vip.getStringExtra("origin"));

        // The page is paused while the VIP screen runs and resumed after it finishes. The
        // relabelled button shows that the page reads the VIP state again on resume.
        controller.pause();
        PayLauncher.setPaidForTest(PayType.wx);
        GetVipActivity getVip = Robolectric.buildActivity(GetVipActivity.class, vip).setup().get();
        getVip.findViewById(R.id.payButton).performClick();
        assertTrue(getVip.isFinishing());
        controller.resume();
        assertEquals(" 会员下载", action(activity));
        activity.findViewById(R.id.store_download_bullet).performClick();
        waitForToast("添加成功");
        // The folder now holds the first statement set, which is saved as 0-early morning entry.
        assertTrue(new File(dir, "0-早安").exists());
    }

    @Test
    public void everyRewardedVideoCountsTowardsTheDailyLimit() throws Exception {
        // The counter key carries today's date, so the count is kept per day. Seeding it with 2
        // means one rewarded watch brings it to 3, and the second file's watch is then refused, so
        // the expected daily limit is three.
        String key = "watchAdsCount" + CommonUtils.formatNow("yyyyMMdd");
        SharedPrefs.putInt(app, key, 2);
        // Filling the reward with true makes the ad report a reward, and the page then downloads
        // the file as a paid member would.
        TTAdSdk.fillRewardVideo(true);
        open("f-daily-fun", "每日一乐", "true").get().findViewById(R.id.watch_ads).performClick();
        waitForToast("添加成功");
        assertEquals(3, SharedPrefs.getInt(app, key));

        open("f-victory", "胜利宣言", "true").get().findViewById(R.id.watch_ads).performClick();
        assertEquals("次数限制", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        // Pending main-thread work is run before the disk check, so a late download would still
        // show up.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(LanguageBulletUtils.getCategoryDir(app, "胜利宣言-f-victory")).exists());
    }

    @Test
    public void longPressOnAStatementSharesItsText() throws Exception {
        // The page is opened with a null vip extra.
        ShowAllJsonFileActivity activity = open("f-cold-jokes", "冷笑话合集", null).get();
        RecyclerView texts = activity.findViewById(R.id.json_file_text_recycler);
        // Laying out the list binds the holder at position 1.
        layout(texts);
        // Position 1 is the second statement, and its text becomes the share description.
        texts.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Intent share = nextStarted();
        assertEquals(YXShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("小鸡问妈妈：我是从哪里来的？妈妈说：蛋里。", share.getStringExtra("description"));
        // The long press started exactly one activity; nothing else is queued.
        assertNull(nextStarted());
    }
}

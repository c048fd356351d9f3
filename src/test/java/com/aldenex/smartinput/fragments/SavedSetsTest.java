/*
 * Drives the first tab of MyLanguageBulletActivity. It checks that the bundled default sets are
 * unzipped and listed on first open, and that a set saved and announced elsewhere is added. It
 * also checks that edit mode deletes a set from disk and tells the keyboard by broadcast. The
 * static helpers are shared with SetEditorTest: they move the main looper forward in virtual time
 * while sleeping in real time so worker threads can finish, and they press alert buttons, open
 * edit mode and collect keyboard broadcasts. Tests call waitUntil for the first result, then
 * settle so the second load is done before they assert.
 */
package com.aldenex.smartinput.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.MyLanguageBulletActivity;
import com.aldenex.smartinput.activitys.ShowLanguageBulletCategoryActivity;
import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.config.PanelType;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved sets tab of MyLanguageBulletActivity: the bundled defaults, opening and deleting a set. */
@RunWith(RobolectricTestRunner.class)
public class SavedSetsTest {

    /** Runs the main looper, and lets the screens' worker threads finish, until done holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time plus 20 ms of real sleep, about 10 s virtual and
        // 2 s real. The final assert fails the test if done never holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the second first-open load (the permission path, about a second later) finish too. */
    static void settle() throws InterruptedException {
        // Ten rounds of 200 ms looper time and 100 ms real sleep: 2 s virtual and 1 s real.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    static void press(int button) {
        // Clicks a button of the newest alert dialog, then idles so any work its handler posted
        // runs before the next assert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the toolbar's edit item (the real one, with its icon). */
    static void editMenu(MyLanguageBulletActivity activity) {
        // Goes through onOptionsItemSelected with the menu's own item, then lets 500 ms pass so
        // the toggle reaches the lists.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_edit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static List<Intent> inputViewBroadcasts() {
        List<Intent> list = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Keeps only broadcasts with this action, in sending order, so the last one in the
            // list is the newest.
            if ("input_view_receiver".equals(intent.getAction())) {
                list.add(intent);
            }
        }
        return list;
    }

    private static List<String> titles(BaseQuickAdapter<?, ?> adapter) {
        List<String> titles = new ArrayList<>();
        for (Object info : adapter.getData()) {
            // Every row's data is a JsonFileInfo, and its filename is the title shown.
            titles.add(((JsonFileInfo) info).filename);
        }
        return titles;
    }

    @Test
    public void defaultSetsAreUnzippedOnFirstOpenListedOnceAndOpened() throws Exception {
        MyLanguageBulletActivity activity = Robolectric.buildActivity(MyLanguageBulletActivity.class).setup().get();
        RecyclerView list = ((LanguageBulletFragment) activity.getPagerAdapter().getItem(0)).getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for the first listing, then settles so the second load does not change the list
        // during the asserts.
        waitUntil(() -> adapter.getItemCount() > 0);
        settle();

        // Two defaults, each listed once although the tab loads twice.
        assertEquals(List.of("默认推荐", "节日祝福"), titles(adapter));
        // Unzipping writes each category as a numbered file, such as "1-打招呼", in the set's folder.
        assertTrue(new File(LanguageBulletUtils.getCategoryDir(activity, "默认推荐"), "1-打招呼").isFile());

        // A set saved elsewhere (the file page) and announced by broadcast appears too.
        JsonFileInfo saved = new JsonFileInfo();
        saved.filename = "冷笑话";
        saved.uuid = "c0ffee";
        // Saved under filename and uuid; the broadcast names the set as filename-uuid, and the tab
        // appends it to the end.
        AppDataUtils.saveBulletInfo(activity, saved);
        LanguageBulletUtils.broadcastInputViewChange(activity, PanelType.bar, "冷笑话-c0ffee", null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("默认推荐", "节日祝福", "冷笑话"), titles(adapter));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Opening a set passes its folder name, in the form filename-uuid, as the category extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowLanguageBulletCategoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("节日祝福-5e1f0c3a", opened.getStringExtra("category"));
    }

    @Test
    public void editModeDeletesASetFromDiskTellsTheKeyboardAndKeepsTheLastOne() throws Exception {
        MyLanguageBulletActivity activity = Robolectric.buildActivity(MyLanguageBulletActivity.class).setup().get();
        RecyclerView list = ((LanguageBulletFragment) activity.getPagerAdapter().getItem(0)).getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Exactly the two defaults, so deleting one leaves the last one.
        waitUntil(() -> adapter.getItemCount() == 2);
        settle();

        editMenu(activity);
        // Edit mode shows each row's delete button.
        View delete = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteBtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(LanguageBulletUtils.getCategoryDir(activity, "节日祝福-5e1f0c3a")).exists());
        assertEquals(List.of("默认推荐"), titles(adapter));
        // The newest keyboard broadcast names the bar panel and the removed set's folder, with
        // isRemove true.
        Intent told = inputViewBroadcasts().get(inputViewBroadcasts().size() - 1);
        assertEquals(PanelType.bar, told.getSerializableExtra("languageBulletType"));
        assertEquals("节日祝福-5e1f0c3a", told.getStringExtra("category"));
        assertTrue(told.getBooleanExtra("isRemove", false));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Deleting the only remaining set shows a message with a positive button and removes
        // nothing.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBtn).performClick();
        assertEquals("至少保留一个字弹", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).isShown());
        assertEquals(1, adapter.getItemCount());

        // Changing page leaves edit mode.
        activity.getViewPager().setCurrentItem(1);
        // Turning to page 1 hides the delete buttons again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBtn).getVisibility());
    }
}

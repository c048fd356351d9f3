/*
 * Tests the custom-set editor, where categories and statements are added, renamed, cleared and
 * deleted as numbered JSON files in the "自定义字弹" set. Each change is broadcast to the keyboard
 * along with the panel it affects. The tests also cover the 256-statement limit, the refusal of
 * empty input, sharing a set, and batch add through MultiAddLanguageBulletActivity. They further
 * cover a downloaded set opened read-only, and the keyboard's phrase panel picking up a new
 * statement. The custom-tab tests call openCustomTab first: it fills activity, categories and
 * statements, which row, footer, file and the asserts depend on.
 */
package com.aldenex.smartinput.fragments;

import static com.aldenex.smartinput.fragments.SavedSetsTest.editMenu;
import static com.aldenex.smartinput.fragments.SavedSetsTest.inputViewBroadcasts;
import static com.aldenex.smartinput.fragments.SavedSetsTest.press;
import static com.aldenex.smartinput.fragments.SavedSetsTest.settle;
import static com.aldenex.smartinput.fragments.SavedSetsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.MultiAddLanguageBulletActivity;
import com.aldenex.smartinput.activitys.MyLanguageBulletActivity;
import com.aldenex.smartinput.activitys.ShowLanguageBulletCategoryActivity;
import com.aldenex.smartinput.beans.StatementInfo;
import com.aldenex.smartinput.config.PanelType;
import com.aldenex.smartinput.dialogs.InputDialog;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.aldenex.smartinput.panel.SmartInputPanel;
import com.aldenex.smartinput.services.InputAssistantService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.share.YXShareActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The custom set's editor (CustomBulletFragment with InputDialog) on the second tab of MyLanguageBulletActivity. */
@RunWith(RobolectricTestRunner.class)
public class SetEditorTest {

    /**
     * Set by openCustomTab; file and text resolve their paths through it.
     */
    private MyLanguageBulletActivity activity;
    /**
     * The left list holds the set's category files, and the right one holds the statements of the
     * selected category.
     */
    private RecyclerView categories;
    private RecyclerView statements;

    /** Opens the custom tab once the first tab has listed the unzipped defaults; seed (if any) replaces 1-常用 first. */
    private void openCustomTab(String seed) throws Exception {
        activity = Robolectric.buildActivity(MyLanguageBulletActivity.class).setup().get();
        RecyclerView sets = activity.getPagerAdapter().getItem(0).getView().findViewById(R.id.recyclerView);
        // Once the first tab lists both defaults, 1-常用 exists on disk, so a seed can overwrite it
        // before the custom tab reads it.
        waitUntil(() -> sets.getAdapter().getItemCount() == 2);
        if (seed != null) {
            CommonUtils.writeTextFile(file("1-常用").getPath(), seed);
        }
        // Switching to page 1 loads the custom tab; the wait below needs both of its lists to be
        // filled.
        activity.getViewPager().setCurrentItem(1);
        View root = activity.getPagerAdapter().getItem(1).getView();
        categories = root.findViewById(R.id.categoryRecycler);
        statements = root.findViewById(R.id.statementRecycler);
        waitUntil(() -> adapter(categories).getData().size() > 0 && adapter(statements).getData().size() > 0);
        settle();
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView recycler) {
        return (BaseQuickAdapter<?, ?>) recycler.getAdapter();
    }

    private static View row(RecyclerView recycler, int position, int id) {
        // One second of looper time passes first, so pending layout and list updates land before
        // the holder is looked up. An id of 0 returns the whole row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View item = recycler.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    private static void footer(RecyclerView recycler) {
        // The footer's first child is the add button: a click opens InputDialog and a long click
        // starts batch add.
        adapter(recycler).getFooterLayout().getChildAt(0).performClick();
    }

    /** Types into the open InputDialog and submits it. */
    private static void submit(String text) throws Exception {
        // The newest dialog is the InputDialog opened by the last footer or row click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(text);
        dialog.findViewById(R.id.dialog_input_submit).performClick();
        // a newly selected category loads its statements on a worker thread
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }
        // A final idle runs whatever the last round of the loop posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File file(String name) {
        // Each category file sits in the "自定义字弹" set under its numbered name, such as "2-工作".
        return new File(LanguageBulletUtils.getBulletFilePath(activity, "自定义字弹", name));
    }

    private String text(String name) {
        return CommonUtils.readFileText(file(name).getPath());
    }

    private Intent sharedText() {
        // Every share starts YXShareActivity; checking that here means each caller verifies the
        // target.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(YXShareActivity.class.getName(), share.getComponent().getClassName());
        return share;
    }

    private static Intent lastBroadcast() {
        List<Intent> list = inputViewBroadcasts();
        return list.get(list.size() - 1);
    }

    @Test
    public void categoryAndStatementAreAddedRenamedDeletedOnDiskAndBroadcast() throws Exception {
        // Starts from the defaults: one category, 1-常用, holding two statements.
        openCustomTab(null);
        footer(categories);
        // A new category gets the next number, so "工作" is saved as "2-工作" holding "[]". It is
        // announced with the navigation panel and its filename.
        submit("工作");
        assertEquals("[]", text("2-工作"));
        assertEquals(PanelType.navigation, lastBroadcast().getSerializableExtra("languageBulletType"));
        assertEquals("2-工作", lastBroadcast().getStringExtra("filename"));

        footer(statements);
        // The statement is added to the newly selected category, and statement changes are
        // announced with the send panel.
        submit("开会了");
        assertEquals("开会了", new JSONArray(text("2-工作")).getJSONObject(0).getString("text"));
        assertEquals(PanelType.send, lastBroadcast().getSerializableExtra("languageBulletType"));

        row(categories, 1, 0).performClick();  // the selected row: rename
        // Renaming keeps the number and moves the statements to "2-上班". The broadcast carries the
        // old name with isRename set.
        submit("上班");
        assertFalse(file("2-工作").exists());
        assertTrue(text("2-上班").contains("开会了"));
        assertEquals("2-工作", lastBroadcast().getStringExtra("oldFilename"));
        assertTrue(lastBroadcast().getBooleanExtra("isRename", false));

        editMenu(activity);
        assertEquals(View.VISIBLE, row(statements, 0, R.id.favorite_delete).getVisibility());
        // In edit mode each statement shows a delete button; confirming it empties the file back
        // to "[]".
        row(statements, 0, R.id.favorite_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", text("2-上班"));

        // Deleting the selected category leaves none selected; clearing another one still works.
        footer(categories);
        submit("杂项");
        // "杂项" is saved as 3-杂项. The positive button deletes its file and broadcasts isRemove.
        row(categories, 2, R.id.deleteImageButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file("3-杂项").exists());
        assertTrue(lastBroadcast().getBooleanExtra("isRemove", false));
        row(categories, 0, R.id.deleteImageButton).performClick();
        // The neutral button clears a category instead of deleting it: 1-常用 stays on disk as "[]",
        // and the change goes out on the send panel.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("[]", text("1-常用"));
        assertEquals(PanelType.send, lastBroadcast().getSerializableExtra("languageBulletType"));
    }

    @Test
    public void the257thStatementIsRefused() throws Exception {
        // 255 seeded statements, so adding one more reaches 256.
        JSONArray full = new JSONArray();
        for (int i = 0; i < 255; i++) {
            full.put(new JSONObject().put("text", "第" + i + "条").put("addTime", "2024-01-01 08:00:00"));
        }
        openCustomTab(full.toString());
        footer(statements);
        submit("第256条");
        assertEquals(256, new JSONArray(text("1-常用")).length());

        // At 256, the add button shows the limit alert instead of opening InputDialog.
        footer(statements);
        assertEquals("字弹数据最多256条。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof InputDialog);
    }

    @Test
    public void emptyNameOrStatementIsNeverSubmitted() throws Exception {
        openCustomTab(null);
        String before = text("1-常用");
        footer(categories);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The submit button starts disabled for empty text, so submitting "" leaves the dialog
        // open.
        assertFalse(dialog.findViewById(R.id.dialog_input_submit).isEnabled());
        submit("");
        assertTrue(dialog.isShowing());
        footer(statements);
        submit("");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Neither empty submit wrote anything: only 1-常用 is in the folder, and its text is
        // unchanged.
        assertEquals(List.of("1-常用"), List.of(file("1-常用").getParentFile().list()));
        assertEquals(before, text("1-常用"));
    }

    @Test
    public void customSetIsSharedJoinedWithTheSeparator() throws Exception {
        openCustomTab(null);
        // Sharing asks first. After the positive button, the statements go out joined, each one
        // followed by "@#@#@", including the last.
        row(categories, 0, R.id.shareImageButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("我在路上了@#@#@稍等一下@#@#@", sharedText().getStringExtra("description"));
    }

    @Test
    public void batchAddAppendsTheReturnedLines() throws Exception {
        openCustomTab(null);
        // Long-clicking the add button requests lines from MultiAddLanguageBulletActivity for a
        // result.
        adapter(statements).getFooterLayout().getChildAt(0).performLongClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiAddLanguageBulletActivity.class.getName(), request.getComponent().getClassName());
        // Three returned lines, one of them blank.
        Intent result = new Intent().putStringArrayListExtra("list", new ArrayList<>(List.of("吃饭了吗", " ", "走吧")));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        JSONArray saved = new JSONArray(text("1-常用"));
        // Two defaults plus two new ones: the blank line is skipped and the rest are appended in
        // order, so "走吧" lands at index 3.
        assertEquals(4, saved.length());
        assertEquals("走吧", saved.getJSONObject(3).getString("text"));
        assertEquals(PanelType.send, lastBroadcast().getSerializableExtra("languageBulletType"));
    }

    @Test
    public void downloadedSetStaysReadOnlyAndSharesATappedStatement() throws Exception {
        // A downloaded set, opened by its folder name in the form filename-uuid.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowLanguageBulletCategoryActivity.class)
                .putExtra("category", "节日祝福-5e1f0c3a");
        ActivityController<ShowLanguageBulletCategoryActivity> controller =
                Robolectric.buildActivity(ShowLanguageBulletCategoryActivity.class, open).setup();
        // recreated, it keeps the one restored editor
        controller.recreate();
        ShowLanguageBulletCategoryActivity screen = controller.get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CustomBulletFragment).count());
        // The title is the set's name without its "-uuid" part.
        assertEquals("节日祝福", screen.getTitle().toString());
        View root = screen.findViewById(R.id.show_category_fragment);
        categories = root.findViewById(R.id.categoryRecycler);
        statements = root.findViewById(R.id.statementRecycler);
        waitUntil(() -> adapter(categories).getData().size() == 2 && adapter(statements).getData().size() == 2);
        settle();
        // A read-only set has no add footer on either list.
        assertFalse(adapter(categories).hasFooterLayout() || adapter(statements).hasFooterLayout());

        Dialog before = ShadowDialog.getLatestDialog();
        // A click and a long click on a category open no dialog, and the share button is hidden.
        row(categories, 0, 0).performClick();
        assertFalse(row(categories, 0, 0).performLongClick());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, row(categories, 0, R.id.shareImageButton).getVisibility());

        // Tapping a statement shares its text at once.
        row(statements, 1, 0).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals("恭喜发财，红包拿来", share.getStringExtra("description"));
        // Viewing writes nothing: the folder still holds only its two categories and config.json.
        assertEquals(Set.of("1-春节", "2-生日", "config.json"), new TreeSet<>(List.of(new File(LanguageBulletUtils.getCategoryDir(screen, "节日祝福-5e1f0c3a")).list())));
    }

    @Test
    public void aSetFolderThatStaysEmptyUnzipsTheDefaultsOnlyOnce() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowLanguageBulletCategoryActivity.class)
                .putExtra("category", "空字弹");
        ShowLanguageBulletCategoryActivity screen = Robolectric.buildActivity(ShowLanguageBulletCategoryActivity.class, open).setup().get();
        File defaults = new File(LanguageBulletUtils.getCategoryDir(screen, "默认推荐"), "1-打招呼");
        // Opening it unzips the defaults. Deleting one file afterwards and settling shows the
        // defaults are not unzipped again, and the category loading view stays visible.
        waitUntil(defaults::exists);
        settle();
        defaults.delete();
        settle();
        assertFalse(defaults.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.categoryLoading).getVisibility());
    }

    @Test
    public void theKeyboardsPhrasePanelShowsAStatementAddedInTheEditor() throws Exception {
        openCustomTab(null);
        new File(LanguageBulletUtils.getLanguageBulletDir(activity), "自定义字弹").setLastModified(1000);  // the first set
        // The keyboard service builds its SmartInputPanel, which is attached to the activity so
        // that it lays out like a shown view.
        InputAssistantService service = Robolectric.buildService(InputAssistantService.class).create().get();
        SmartInputPanel panel = (SmartInputPanel) service.onCreateInputView();
        activity.addContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Opens the phrase panel and waits for the custom set's two statements.
        panel.showLanguageBullet();
        RecyclerView phrases = panel.findViewById(R.id.statementList);
        waitUntil(() -> adapter(phrases).getData().size() == 2);

        footer(statements);
        submit("到家了");
        // The statement added in the editor reaches the panel and appears third, after the two
        // defaults.
        waitUntil(() -> adapter(phrases).getData().size() == 3);
        assertEquals("到家了", ((StatementInfo) adapter(phrases).getData().get(2)).text);
    }
}

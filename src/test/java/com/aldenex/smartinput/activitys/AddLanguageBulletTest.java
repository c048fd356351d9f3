/*
 * Drives AddLanguageBulletActivity through its CatalogueServerTest base, whose app and waitUntil
 * it uses. It checks the loaded categories, bullet sets and texts, adds a statement to the first
 * set and creates a second set with one statement of its own. It then long-presses to save and
 * checks the toast, the files written and the broadcast.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

import app.util.CommonUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddLanguageBulletTest extends CatalogueServerTest {

    @Test
    public void loadsTheServersCategoriesFilesAndBulletsAndSavesTheChosenFile() throws Exception {
        AddLanguageBulletActivity activity = Robolectric.buildActivity(AddLanguageBulletActivity.class).setup().get();
        Spinner categories = activity.findViewById(R.id.category_spinner);
        ListView bullets = activity.findViewById(R.id.language_bullet_list);
        ListView texts = activity.findViewById(R.id.text_list);
        // nothing to save into before a file has loaded
        activity.findViewById(R.id.create_bullet_btn).performLongClick();
        assertEquals("字弹文件还没有加载", ShadowToast.getTextOfLatestToast());
        // Loading is asynchronous, so the test waits for the three texts of the default file
        // before checking the spinner and the set list.
        waitUntil(() -> texts.getAdapter().getCount() == 3);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("搞笑段子", categories.getSelectedItem());
        assertEquals(2, bullets.getAdapter().getCount());

        // a statement typed into the first set, and a new set with one of its own
        EditText input = activity.findViewById(R.id.text_input_edit);
        input.setText("新加的一句");
        activity.findViewById(R.id.add_text_btn).performClick();
        activity.findViewById(R.id.create_bullet_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("新集");
        dialog.findViewById(R.id.dialog_input_submit).performClick();
        input.setText("新集的一句");
        activity.findViewById(R.id.add_text_btn).performClick();

        activity.findViewById(R.id.create_bullet_btn).performLongClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Key of the file loaded by default; the saved files and the broadcast below both use it.
        String key = "冷笑话合集-f-cold-jokes";
        List<String> saved = Arrays.asList(new File(LanguageBulletUtils.getCategoryDir(app, key)).list());
        // Saved set files are named by index and title, so the existing sets are 0 and 1 and the
        // new one becomes 2-新集.
        assertTrue(saved.toString(), saved.contains("0-动物篇") && saved.contains("1-生活篇"));
        assertTrue(CommonUtils.readFileText(LanguageBulletUtils.getBulletFilePath(app, key, "0-动物篇")).contains("新加的一句"));
        assertTrue(CommonUtils.readFileText(LanguageBulletUtils.getBulletFilePath(app, key, "2-新集")).contains("新集的一句"));
        // findFirst().get() throws if no such broadcast was sent, which fails the test.
        Intent broadcast = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "input_view_receiver".equals(i.getAction())).findFirst().get();
        assertEquals(key, broadcast.getStringExtra("category"));
    }
}

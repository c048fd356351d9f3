/*
 * Drives the batch-add screen under Robolectric by filling the input and separator fields, or by
 * importing from the clipboard through the options menu, then clicking add. The add click hands
 * back the activity's result intent, and the tests check the list and the isFilterNull flag in it.
 * The helpers share no state, and each test builds its own activity. add reads the result as soon
 * as the click returns, so the fields must already be filled, and isFinishing is what shows
 * whether the click was accepted.
 */
package com.aldenex.smartinput.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.aldenex.smartinput.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Batch add: typed or imported text comes back to the editor as a list of statements. */
@RunWith(RobolectricTestRunner.class)
public class MultiAddLanguageBulletActivityTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns whatever result intent the activity has set by the time the click returns. Callers
     * check isFinishing to tell an accepted add from a refused one.
     */
    private static Intent add(Activity activity) {
        activity.findViewById(R.id.btn_add).performClick();
        return shadowOf(activity).getResultIntent();
    }

    /**
     * Passes the item through onOptionsItemSelected, looking it up in the menu Robolectric
     * recorded. That menu only exists once setup() has created it.
     */
    private static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
    }

    @Test
    public void typedLinesComeBackSplitOnTheSeparatorAsWritten() {
        Activity activity = Robolectric.buildActivity(MultiAddLanguageBulletActivity.class).setup().get();
        // With both fields empty, add is expected to leave the activity open.
        add(activity);
        assertFalse(activity.isFinishing());

        type(activity, R.id.text_input, "早|午|晚|");
        type(activity, R.id.text_separator, "|");
        Intent result = add(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The trailing separator yields no empty fourth entry, so "早|午|晚|" gives exactly three
        // items.
        assertEquals(List.of("早", "午", "晚"), result.getStringArrayListExtra("list"));
        // The default here is false, so this passes only if the activity put the extra as true.
        assertTrue(result.getBooleanExtra("isFilterNull", false));
    }

    @Test
    public void clipboardImportTakesASharedSetAndRefusesOtherText() {
        Activity activity = Robolectric.buildActivity(MultiAddLanguageBulletActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text without the import delimiter must bring up the failure dialog and leave the input
        // field untouched.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "随便说说"));
        menu(activity, R.id.action_import);
        assertEquals("导入失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.text_input)).getText().toString());

        // Three items joined by the delimiter, where the middle one is a single space. The import
        // leaves the filter switch off, so the space comes back as an item and isFilterNull is
        // false.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "你好@#@#@ @#@#@再见@#@#@"));
        menu(activity, R.id.action_import);
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertFalse(((Switch) activity.findViewById(R.id.switch_filter)).isChecked());
        Intent result = add(activity);
        assertEquals(List.of("你好", " ", "再见"), result.getStringArrayListExtra("list"));
        // The default is true here, so the extra must have been put explicitly as false.
        assertFalse(result.getBooleanExtra("isFilterNull", true));
    }
}

/*
 * Robolectric tests that build a share dialog on a bare activity and show it. They check that
 * tapping a channel or cancelling reports exactly one channel to the listener and closes the
 * dialog. The show helper wires the listener to append to picked, then takes the shown dialog from
 * ShadowDialog, so showShareDialog must have shown a platform Dialog before it returns.
 */
package com.yx.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldenex.smartinput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.types.ContentType;
import app.common.types.ShareChannel;

/** The share panel: a picked channel, or NULL when it is closed, reaches the channel callback. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * JUnit makes a new test instance per test method, so this list starts empty each time.
     * Because it records every call in order, the list equality checks also prove the listener
     * fired exactly once.
     */
    private final List<ShareChannel> picked = new ArrayList<>();

    private Dialog show(ContentType type, ShareChannel... channels) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = new ShareDialog(activity, type, channels);
        dialog.setShareListener(picked::add);
        dialog.showShareDialog();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPickedChannelReachesTheCallback() {
        Dialog shown = show(ContentType.text, ShareChannel.WEIXIN, ShareChannel.COPY);
        assertEquals("分享文本", ((TextView) shown.findViewById(R.id.wx_share_view_root_content_title)).getText().toString());
        GridView grid = shown.findViewById(R.id.wx_share_view_root_content_gridView);
        ListAdapter adapter = grid.getAdapter();
        // WeChat is not installed here, so copy and the always-present "more" are offered
        assertEquals(2, adapter.getCount());
        // With WeChat dropped, position 0 is the copy cell. The click goes to the image view
        // inside a cell freshly built by getView, not to a grid item click.
        adapter.getView(0, null, grid).findViewById(R.id.wx_share_view_menu_item_image_view).performClick();

        assertEquals(Arrays.asList(ShareChannel.COPY), picked);
        // A pick has to close the panel as well as report the channel.
        assertFalse(shown.isShowing());
    }

    @Test
    public void cancellingGivesNull() {
        Dialog shown = show(ContentType.image, ShareChannel.SAVE_GALLERY);
        shown.findViewById(R.id.wx_share_view_root_content_cancel).performClick();

        // Cancelling still calls the listener, with NULL rather than no call at all.
        assertEquals(Arrays.asList(ShareChannel.NULL), picked);
        assertFalse(shown.isShowing());
    }
}

/*
 * Robolectric tests of the shared activity base, run through a ToolbarActivity subclass that sets
 * a title. They check that the toolbar shows the title and its back button finishes the activity,
 * that showAlert strips line breaks from its message and its OK button dismisses it, and that an
 * edge swipe finishes the screen unless edge tracking is off.
 */
package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldenex.smartinput.R;
import com.yx.libs.swipebacklayout.lib.SwipeBackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class TitledActivity extends ToolbarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("我的字弹");
        }
    }

    @Test
    public void toolbarScreenShowsItsTitleAndItsBackButtonCloses() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();

        ViewGroup titleLayout = activity.findViewById(R.id.action_bar_title_layout);
        // The title is taken as the last child of the title layout.
        TextView title = (TextView) titleLayout.getChildAt(titleLayout.getChildCount() - 1);
        assertEquals("我的字弹", title.getText().toString());
        assertTrue(title.isShown());

        activity.findViewById(R.id.action_bar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageDialogDropsLineBreaksAndItsButtonClosesIt() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        activity.showAlert("提示", "第一行\n第二行");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("第一行第二行", message.getText().toString());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ok.isShown());
        ok.performClick();
        // Runs whatever the click queued on the main looper before the dialog's state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void edgeSwipeClosesTheScreenUnlessTrackingIsOff() {
        // visible() attaches the decor view to a window, so the swipe layout is laid out before
        // the touches arrive.
        TitledActivity swiped = Robolectric.buildActivity(TitledActivity.class).setup().visible().get();
        swipeFromLeftEdge(swiped.getSwipeBackLayout());
        assertTrue(swiped.isFinishing());

        TitledActivity fixed = Robolectric.buildActivity(TitledActivity.class).setup().visible().get();
        fixed.setSwipeBackEdgeTracking(false);
        swipeFromLeftEdge(fixed.getSwipeBackLayout());
        assertFalse(fixed.isFinishing());
    }

    /**
     * Sends a down at x=5, near the left edge, then eight moves from x=25 to 305 in steps of 40,
     * then an up at 305, all at y=200 with one timestamp. Idling the main looper for a second then
     * lets the release settle and any finish run.
     */
    private static void swipeFromLeftEdge(SwipeBackLayout layout) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 200, 0));
        for (int x = 25; x <= 305; x += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 305, 200, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}

/*
 * Detects the soft keyboard opening and closing by watching the window's visible frame after every
 * layout pass of the activity's decor view. The constructor registers the watcher, and each layout
 * compares the covered height with a quarter of the root view's height. The listener is called
 * only when that state changes.
 */
package app.common.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出与收起（根据窗口可见区域的变化判断）
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private final View rootView;
    private OnKeyboardListener listener;
    /**
     * Last detected state, starting as hidden, so a layout that finds the keyboard already open
     * reports it as shown.
     */
    private boolean shown;

    public KeyboardWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        // Registered at construction and kept registered while the decor view's tree observer
        // lives; setListener can be called afterwards.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardWatcher setListener(OnKeyboardListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        // Height covered below the visible frame. For example, a root height of 2000 with
        // visible.bottom at 1200 gives 800, which is above 2000 / 4 = 500, so it counts as shown.
        int keyboardHeight = screenHeight - visible.bottom;
        // 可见区域被遮住超过屏幕 1/4 视为键盘弹出
        boolean nowShown = keyboardHeight > screenHeight / 4;
        // Only transitions notify, so repeated layouts while the keyboard stays up do not call
        // onKeyboardShown again.
        if (nowShown != shown && listener != null) {
            if (nowShown) {
                listener.onKeyboardShown(keyboardHeight);
            } else {
                listener.onKeyboardHidden();
            }
        }
        // Updated even when no listener is set, so a listener attached later hears only the next
        // change.
        shown = nowShown;
    }
}

package app.common.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘监听: tells when the soft keyboard covers more than a quarter of the activity's window, and
 * when it goes again.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private OnKeyboardListener listener;
    private boolean shown;

    public KeyboardWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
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
        int keyboardHeight = rootView.getHeight() - visible.bottom;
        boolean nowShown = keyboardHeight > rootView.getHeight() / 4;
        if (listener == null || nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (shown) {
            listener.onKeyboardShown(keyboardHeight);
        } else {
            listener.onKeyboardHidden();
        }
    }

    public interface OnKeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}

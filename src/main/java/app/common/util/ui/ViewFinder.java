/*
 * Finds a child view by id and casts it to whatever type the caller assigns it to, so no explicit
 * cast is needed.
 */
package app.common.util.ui;

import android.view.View;

/**
 * 在列表项等视图中查找子控件
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}

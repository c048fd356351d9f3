package app.lib.core.ui;

import android.view.View;

import app.common.util.ui.ViewFinder;

/**
 * Another name of {@link ViewFinder} that the sticker screens use.
 */
public class ViewHolder {

    public static View get(View parent, int id) {
        return ViewFinder.find(parent, id);
    }
}

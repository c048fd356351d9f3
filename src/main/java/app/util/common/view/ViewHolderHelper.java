package app.util.common.view;

import android.view.View;

import app.common.util.ui.ViewFinder;

/**
 * Another name of {@link ViewFinder} that the adapters use.
 */
public class ViewHolderHelper {

    public static View findView(View parent, int id) {
        return ViewFinder.find(parent, id);
    }
}

/*
 * Inflates the loading layout once when the holder is built, and hands out both its root view and
 * the LoadingBar inside it.
 */
package com.aldenex.smartinput.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.customer.controllers.LoadingBar;
import com.aldenex.smartinput.R;

public class LoadingBarHolder {

    private LoadingBar loadingBar;
    private View view;
    private Context context;

    public LoadingBarHolder(Context context) {
        this.context = context;

        if (view == null) {
            // The layout is inflated with no parent, so the caller must add the returned root to a
            // container before it appears.
            view = LayoutInflater.from(context).inflate(R.layout.loading_view_layout, null);
            loadingBar = (LoadingBar)view.findViewById(R.id.loading_bar);
        }
    }

    public LoadingBar getLoadingBar() {
		return loadingBar;
	}

    public View getView() {
        return view;
    }

}

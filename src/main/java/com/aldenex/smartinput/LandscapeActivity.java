/*
 * Shows the land_view layout in an activity and then calls the inherited clearHomeClickListener
 * right after setting it.
 */
package com.aldenex.smartinput;

import android.os.Bundle;

import app.ui.base.BaseActivity;

public class LandscapeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.land_view);
        this.clearHomeClickListener();
    }

}

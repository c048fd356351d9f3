/*
 * Hosts a CategoryFragment for the CategoryInfo passed in the "categoryInfo" extra, using its
 * category as the screen title and handing the same object to the fragment along with isHideCount
 * set to false.
 */
package com.aldenex.smartinput.activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.base.ToolbarActivity;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.CategoryInfo;
import com.aldenex.smartinput.fragments.CategoryFragment;
import com.aldenex.smartinput.helper.AnalyticsEvents;

public class ShowAllCategoryActivity extends ToolbarActivity {
    private CategoryInfo categoryInfo;

    private void addCategoryFragment() {
        Intent intent = getIntent();
        // The extra is required: without it categoryInfo is null, and reading category on the next
        // line throws a NullPointerException.
        categoryInfo = (CategoryInfo) intent.getSerializableExtra("categoryInfo");
        setTitle(categoryInfo.category);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment gets its inputs through arguments, which the framework keeps when the
        // fragment is recreated, rather than through setters.
        Fragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryInfo", categoryInfo);
        bundle.putBoolean("isHideCount", false);
        fragment.setArguments(bundle);

        // A recreated activity already has the restored fragment there.
        if (getSupportFragmentManager().findFragmentById(R.id.contentPanel) == null) {
            transaction.add(R.id.contentPanel, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_layout);
        addCategoryFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.onResumePage(this);
    }
}

/*
 * About screen with a flat toolbar, a fixed title and a text view holding HTML links to the
 * privacy and agreement URLs that HttpCacheUtils supplies. Each page resume and pause is reported
 * to AnalyticsEvents.
 */
package com.aldenex.smartinput.activitys;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import app.ui.base.ToolbarActivity;

import app.util.http.HttpCacheUtils;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.LinkHelper;

public class AboutActivity extends ToolbarActivity {

    private TextView linkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }

    private void initViews() {
        removeToolbarElevation();
        setTitle("关于我们");

        linkView = findViewById(R.id.links);

        // Both anchors are built by string concatenation, so each URL goes into its href exactly
        // as returned. The rendered Spanned is then passed to LinkHelper.linkifyUrls.
        Spanned html = Html.fromHtml("<a href='"+ HttpCacheUtils.getPrivacyUrl(this) +"'>《软件隐私策略》</a>和<a href='"+HttpCacheUtils.getAgreementUrl(this)+"'>《软件用户协议》</a>");
        linkView.setText(html);
        LinkHelper.linkifyUrls(activity, linkView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.onResumePage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
    }
}

/*
 * Shows the page from the "url" extra in a WebView under a toolbar. The title is set from the page
 * once loading finishes, and a progress bar is shown while it loads. Links are kept inside the
 * view, a refresh menu item reloads the page, and back walks the WebView history before closing
 * the screen.
 */
package com.aldenex.smartinput.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.util.CommonUtils;
import app.ui.base.BaseActivity;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.AnalyticsEvents;

public class WebViewActivity extends BaseActivity {
    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    public static void start(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initWebView();
    }

    private void initWebView() {
        setupToolbar();
        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.wap_web_view);
        progressBar = findViewById(R.id.wap_progress_bar);
        // The shared WebView configuration is applied before the first load.
        CommonUtils.configureWebView(webView);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // An empty page title keeps whatever title the toolbar already shows.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs starting with "http" (which includes https) are loaded in this view;
                // because true is always returned, every other scheme is simply dropped.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible on every update and hidden at 100, so a reload or link
                // click shows it again.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_help_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After a refresh the item is still passed to the base class, so its own handling runs
        // too.
        if (item.getItemId() == R.id.wap_menu_item_refresh) {
            webView.reload();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history; the activity closes only when no earlier
        // page is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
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

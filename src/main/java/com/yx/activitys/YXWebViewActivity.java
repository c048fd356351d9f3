/*
 * Shows a web page in a WebView, taking the address and title from the "url" and "title" intent
 * extras, with "支付帮助" as the fallback title. A page error blanks the view and reveals a retry
 * control that reloads the last remembered address. http links load inside the view and become
 * that address, while mqqwpa links open a chat with the uin number taken from the link. Back walks
 * the web history before closing, and the home button closes at once.
 */
package com.yx.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util.CommonUtils;
import app.base.util.StringUtils;
import com.aldenex.smartinput.R;

public class YXWebViewActivity extends AppCompatActivity {

    private Activity activity;

    private WebView webView;
    /**
     * Last requested address: the retry control reloads it, and each followed http link replaces
     * it.
     */
    private String url;
    private ProgressBar progressBar;
    private RelativeLayout retryButton;

    private void initialize() {
        activity = this;
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        setupWebView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0.0f);
            setTitle(title != null ? title : "支付帮助");
        }
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.wx_webView);
        progressBar = (ProgressBar) findViewById(R.id.wx_webView_progressBar);
        retryButton = (RelativeLayout) findViewById(R.id.online_error_btn_retry);
        // Kept hidden until a load error occurs.
        retryButton.setVisibility(View.GONE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryButton.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                retryButton.setVisibility(View.VISIBLE);
                // Loading about:blank replaces the error page. Since url is unchanged, retry
                // reloads the failed page and not the blank one.
                webView.loadUrl("about:blank");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link returns true, so the WebView never follows a link by itself. An
                // mqqwpa link containing uin=12345 opens a chat with 12345; http and https links
                // are loaded explicitly; any other scheme is dropped.
                if (url.startsWith("mqqwpa")) {
                    String groupAccount = CommonUtils.matchGroup(url, "uin=(\\d+)", 1);
                    StringUtils.openChat(activity, groupAccount);
                }

                if (url.startsWith("http")) {
                    YXWebViewActivity.this.url = url;
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // At full progress the bar hides, and the page title becomes the activity title
                // unless it contains a dot, so a title like example.com is not used.
                if (progressBar.getMax() == newProgress) {
                    progressBar.setVisibility(View.GONE);
                    if (webView.getTitle() != null && webView.getTitle().length() > 0 && !webView.getTitle().contains(".")) {
                        setTitle(webView.getTitle());
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_web_view);
        initialize();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed either way: it steps back in web history when it can, and otherwise
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //返回键
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the activity without stepping back through the page history.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

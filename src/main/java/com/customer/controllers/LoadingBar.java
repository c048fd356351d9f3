/*
 * A layout-backed overlay that switches between three states over the content beneath it. While
 * loading it shows a spinner with a message. After a failure it shows a message and a reload
 * button. When there is nothing to show it shows a centered placeholder. initView reads texts and
 * styling from XML attributes and wires the reload button. The show methods then toggle child
 * visibilities and the empty flag, and the setters change the texts those show methods use later.
 */
package com.customer.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtil;
import com.aldenex.smartinput.R;

public class LoadingBar extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView loadingTextView, placeholderText;
    private RelativeLayout loadingLayout;
    private Button reloadButton;
    private ReloadListener reloadListener;

    /**
     * True after showNullState or hide; showLoading and showLoadFailed reset it to false.
     */
    private boolean isEmptyState;

    /**
     * Texts applied on state changes; loadingMessage outlives a failed state so showLoading and
     * the reload button can restore it.
     */
    private String loadFailText, loadNullText, loadingMessage, reloadButtonText;

    public interface ReloadListener {
        void onReload(View v);
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LoadingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingBar);

        String loadingText = a.getString(R.styleable.LoadingBar_loading_text);
        loadFailText = a.getString(R.styleable.LoadingBar_loading_fail_text);
        loadNullText = a.getString(R.styleable.LoadingBar_loading_null_text);
        reloadButtonText = a.getString(R.styleable.LoadingBar_loading_fail_button);
        // An absent or empty attribute falls back to a built-in default label.
        if(TextUtils.isEmpty(reloadButtonText)) {
            reloadButtonText = "点击重新加载";
        }
        // The unset default of 16 goes to setTextSize as sp directly; any other value comes back
        // from getDimension in pixels and is converted to sp first.
        float textSize = a.getDimension(R.styleable.LoadingBar_loading_textSize, 16);
        if (textSize != 16) {
            textSize = DensityUtil.px2sp(context, textSize);
        }
        // Zero stands for no color attribute, in which case the layout's own colors are kept.
        int textColor = a.getColor(R.styleable.LoadingBar_loading_textColor, 0);

        LayoutInflater.from(context).inflate(R.layout.loading_bar_layout, this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        placeholderText = (TextView) findViewById(R.id.placeholder_textview);
        loadingTextView = (TextView) findViewById(R.id.loading_text);
        // Only a non-empty attribute replaces the text defined in the inflated layout.
        if (loadingText != null && !loadingText.equals("")) {
            loadingTextView.setText(loadingText);
        }
        // Captured after the optional override, so the layout's own text becomes the message when
        // no attribute is given.
        loadingMessage = loadingTextView.getText().toString();
        loadingTextView.setTextSize(textSize);
        placeholderText.setTextSize(textSize);

        if (textColor != 0) {
            loadingTextView.setTextColor(textColor);
            placeholderText.setTextColor(textColor);
        }

        reloadButton = (Button) findViewById(R.id.loading_button);
        reloadButton.setVisibility(GONE);
        reloadButton.setText(reloadButtonText);
        // Puts the view back in its loading look before calling the listener, so a listener that
        // reloads and then calls showLoadFailed or hide leaves a consistent state; placeholder
        // visibility is not touched here.
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(VISIBLE);
                setLoadingText(loadingMessage);
                reloadButton.setVisibility(GONE);
                if (reloadListener != null) {
                    reloadListener.onReload(v);
                }
            }
        });

        // Consume clicks so they don't reach the views underneath
        loadingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Recycled only after every attribute above has been read; the TypedArray must not be used
        // afterwards.
        a.recycle();
    }

    /**
     * An empty failure text hides the message line, leaving only the reload button.
     */
    public void showLoadFailed() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        if (!TextUtils.isEmpty(loadFailText)) {
            loadingTextView.setText(loadFailText);
            loadingTextView.setVisibility(VISIBLE);
        } else {
            loadingTextView.setVisibility(GONE);
        }
        // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
        placeholderText.setVisibility(INVISIBLE);
        reloadButton.setVisibility(VISIBLE);
        isEmptyState = false;
    }

    public boolean isEmptyShown() {
        return isEmptyState;
    }

    /**
     * Restores loadingMessage because showLoadFailed may have put the failure text into the same
     * text view.
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(loadingMessage)) {
            loadingTextView.setText(loadingMessage);
            loadingTextView.setVisibility(VISIBLE);
        } else {
            loadingTextView.setVisibility(GONE);
        }
        placeholderText.setVisibility(INVISIBLE);
        reloadButton.setVisibility(GONE);
        isEmptyState = false;
    }

    public void showNullState() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        loadingTextView.setVisibility(GONE);
        // Wrapping in a big tag renders the text one step larger than the configured size, and any
        // HTML markup inside it is interpreted.
        Spanned text = Html.fromHtml("<big>" + loadNullText + "</big>");
        placeholderText.setText(text);
        placeholderText.setVisibility(VISIBLE);
        reloadButton.setVisibility(GONE);
        isEmptyState = true;
    }

    /**
     * Alias of showNullState, as is showEmpty.
     */
    public void showLoadNull() {
        showNullState();
    }

    public void showEmpty() {
        showNullState();
    }

    public void hide() {
        setVisibility(GONE);
        isEmptyState = true;
    }

    /**
     * Stored only; takes effect on the next showLoadFailed call.
     */
    public void setLoadFailText(String text) {
        loadFailText = text;
    }

    /**
     * Stored only; takes effect on the next showNullState call.
     */
    public void setLoadNullText(String text) {
        loadNullText = text;
    }

    /**
     * Unlike the other text setters this updates the visible text immediately, and the stored
     * message is what showLoading and the reload button reuse.
     */
    public void setLoadingText(String text) {
        loadingMessage = text;
        if (!TextUtils.isEmpty(text)) {
            loadingTextView.setText(text);
            loadingTextView.setVisibility(VISIBLE);
        } else {
            loadingTextView.setVisibility(GONE);
        }
    }

    /**
     * Holds one listener; with null, the reload button only resets the view.
     */
    public void setOnReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }
}

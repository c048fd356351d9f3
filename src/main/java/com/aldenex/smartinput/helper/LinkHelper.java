package com.aldenex.smartinput.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import app.util.ToastUtils;
import com.aldenex.smartinput.activitys.WebViewActivity;

public class LinkHelper {

    public static void linkifyUrls(Context context, TextView textView) {
        // 设置受影响有效链接
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) text;
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
            for (URLSpan urlSpan : urlSpans) {
                // WebLinkSpan 替换
                spanBuilder.removeSpan(urlSpan);
                spanBuilder.setSpan(new WebLinkSpan(urlSpan.getURL(), context),
                        spannable.getSpanStart(urlSpan),
                        spannable.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(spanBuilder);
        }
    }

    // Link点击
    private static class WebLinkSpan extends ClickableSpan {

        private Context context;
        private String url;

        WebLinkSpan(String url, Context context) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            //使用webView打开
            if (url.startsWith("http")) {
                WebViewActivity.start(context, url);
            } else {
                ToastUtils.showLongToast(context, "升级最新版才支持");
            }
        }
    }
}

package com.customer.controllers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays tags out in rows that wrap when full. Each tag is a TextView whose tap or long press
 * reports its text. In colourful mode each tag gets one of a few background colours.
 */
public class FlowLayout extends ViewGroup {
    private static final int[] COLORS = {0xFFFF7043, 0xFF42A5F5, 0xFF66BB6A, 0xFFAB47BC, 0xFFFFA726, 0xFF26A69A};
    private final int spacing;
    private boolean colorful;
    private OnTagClickListener onTagClickListener;
    private OnTagLongClickListener onTagLongClickListener;

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public interface OnTagLongClickListener {
        void onTagLongClick(String tag);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    public void setColorful(boolean colorful) {
        this.colorful = colorful;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener listener) {
        onTagLongClickListener = listener;
    }

    /**
     * Replaces the shown tags.
     */
    public void setListData(List<String> tags) {
        clearTags();
        for (String tag : tags) {
            addTag(tag, getChildCount());
        }
    }

    public void clearTags() {
        removeAllViews();
    }

    public void addTag(String tag, int index) {
        addView(createTagView(tag), index);
    }

    public void removeTag(String tag) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (tag.equals(((TextView) getChildAt(i)).getText().toString())) {
                removeViewAt(i);
            }
        }
    }

    private TextView createTagView(final String tag) {
        TextView view = new TextView(getContext());
        view.setText(tag);
        view.setTextSize(13);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setPadding(dp(12), dp(5), dp(12), dp(5));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        background.setColor(colorful ? COLORS[(tag.hashCode() & 0x7fffffff) % COLORS.length] : 0xFFF0F0F0);
        view.setBackground(background);
        view.setTextColor(colorful ? Color.WHITE : 0xFF333333);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onTagLongClickListener != null) {
                    onTagLongClickListener.onTagLongClick(tag);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            widest = Math.max(widest, x - spacing);
        }
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + width > maxRight) {
                y += rowHeight + spacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + width, y + child.getMeasuredHeight());
            x += width + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

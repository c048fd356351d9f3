/*
 * A tab-bar item made of an icon, a label and a badge, configured from XML attributes in initView
 * and afterwards driven by its owner. Selection is applied in two parts: setIconStatus swaps the
 * icon and setTextColorStatus swaps the label color. Both record the same selected flag that
 * isSelected reports. The default and selected icons and colors can be replaced through setters,
 * but a replacement only shows on the next status call.
 */
package com.customer.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtil;
import com.aldenex.smartinput.R;

public class TabButton extends LinearLayout {
    /**
     * Kept for the dp conversion in setBadgeNumber after construction.
     */
    private Context context;
    private String text, badgeText;
    private ImageView imageView;
    private TextView textView, badgeView;
    protected RelativeLayout relativeLayout;
    private int textColorDefault, textColorSelected;
    private boolean clickEffect, selected;
    private float textSize, iconSize;
    private Drawable iconDefault, iconSelected;

    public TabButton(Context context) {
        // Delegates with null attributes, so every attribute takes its default.
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabButton);

        text = a.getString(R.styleable.TabButton_text);
        // An unset size yields 10, used as sp directly; a size set in XML arrives in pixels and is
        // converted to sp.
        textSize = a.getDimension(R.styleable.TabButton_textSize, 10);
        if (textSize != 10) {
            textSize = DensityUtil.px2sp(context, textSize);
        }
        textColorDefault = a.getColor(R.styleable.TabButton_textColorDefault, Color.WHITE);
        textColorSelected = a.getColor(R.styleable.TabButton_textColorSelected, Color.WHITE);
        // White doubles as the unset marker. With only textColorDefault set to gray, the selected
        // color also becomes gray, and an explicit white selected color is replaced the same way.
        if (textColorSelected == Color.WHITE) {
            textColorSelected = textColorDefault;
        }
        iconDefault = a.getDrawable(R.styleable.TabButton_iconDefault);
        iconSelected = a.getDrawable(R.styleable.TabButton_iconSelected);
        // Without a selected icon the tab shows the default icon in both states.
        if (iconSelected == null) {
            iconSelected = iconDefault;
        }
		iconSize = a.getDimension(R.styleable.TabButton_iconSize, 30);
		// The reverse of the text size rule: the default 30 is treated as dp and converted to
		// pixels, while a value from XML is already pixels.
		if(iconSize == 30){
			iconSize = DensityUtil.dp2px(context, iconSize);
		}
        badgeText = a.getString(R.styleable.TabButton_badge);
        clickEffect = a.getBoolean(R.styleable.TabButton_clickEffect, false);

        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_button_layout, this, true);

        imageView = (ImageView) findViewById(R.id.tab_button_image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams != null) {
            // Forces a square icon of iconSize pixels on each side.
            layoutParams.height = layoutParams.width = (int) iconSize;
        }
		imageView.setImageDrawable(iconDefault);
        textView = (TextView) findViewById(R.id.tab_button_text);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(textColorDefault);
        badgeView = (TextView) findViewById(R.id.tab_button_badge);
        // Must run after badgeView is found; an absent badge attribute clears the badge.
        setBadgeNumber(badgeText);
        a.recycle();

        relativeLayout = (RelativeLayout) findViewById(R.id.tab_button_relativeLayout);
        // Without the click effect, the inner layout's background from the layout file is cleared
        // to transparent.
        if (clickEffect) {
            setOnClickListener(null);
        } else {
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getText() {
        return textView.getText().toString();
    }

    /**
     * Returns this class's own flag, set by either status method, rather than the selected state
     * kept by View.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Any non-empty value gets the badge background and is shown as text; null or empty removes
     * both background and text.
     */
    public void setBadgeNumber(String number) {
        if (number != null && number.length() != 0) {
            badgeView.setBackgroundResource(R.drawable.badge_bg);

            // "nil_name" shows a plain dot badge without text
            if (!"nil_name".equals(number)) {
                badgeView.setText(number);
            } else {
                // Shrinks the badge to a 12dp square so its background draws as a small dot with
                // no number.
                int size = DensityUtil.dp2px(this.context, 12);
                ViewGroup.LayoutParams layoutParams = badgeView.getLayoutParams();
                layoutParams.width = size;
                layoutParams.height = size;
            }
        } else {
            badgeView.setBackgroundColor(Color.TRANSPARENT);
            badgeView.setText("");
        }
    }

    /**
     * Stored only; the image changes on the next setIconStatus call.
     */
    public void setIconDefault(Drawable icon) {
        iconDefault = icon;
    }

    public void setIconSelected(Drawable icon) {
        iconSelected = icon;
    }

    /**
     * When iconSelected is null, neither branch touches the image.
     */
    public void setIconStatus(boolean selected) {
        this.selected = selected;
        if (selected) {
            if (iconSelected != null) {
                imageView.setImageDrawable(iconSelected);
            }
        } else {
            if (iconSelected != null) {
                imageView.setImageDrawable(iconDefault);
            }
        }
    }

    /**
     * Sets the image directly without changing the stored icons, so a later setIconStatus call
     * with a selected icon present replaces it.
     */
    public void setImageResource(int resid) {
        imageView.setImageResource(resid);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Bypasses the stored default and selected colors; the next setTextColorStatus call overwrites
     * it.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Stored only; visible after the next setTextColorStatus call.
     */
    public void setTextColorDefault(int color) {
        textColorDefault = color;
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
    }

    public void setTextColorStatus(boolean selected) {
        this.selected = selected;
        if (selected) {
            textView.setTextColor(textColorSelected);
        } else {
            textView.setTextColor(textColorDefault);
        }
    }

    /**
     * The value is in sp, the same unit initView passes.
     */
    public void setTextSize(float fontSize) {
        textView.setTextSize(fontSize);
    }
}

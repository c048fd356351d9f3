package com.customer.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText with a clear button at its end while it holds text; a tap on the button empties it.
 * setShowSearchIcon puts a search icon at its start.
 */
public class EditTextWithClear extends AppCompatEditText {
    private final Drawable clearIcon;
    private Drawable searchIcon;

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = createIcon(android.R.drawable.ic_menu_close_clear_cancel);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcons();
            }
        });
        updateIcons();
    }

    public void setShowSearchIcon(boolean show) {
        searchIcon = show ? createIcon(android.R.drawable.ic_menu_search) : null;
        updateIcons();
    }

    private Drawable createIcon(int resId) {
        Drawable icon = getContext().getDrawable(resId).mutate();
        int size = (int) (getTextSize() * 1.4f);
        icon.setBounds(0, 0, size, size);
        return icon;
    }

    private void updateIcons() {
        setCompoundDrawables(searchIcon, null, length() > 0 ? clearIcon : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}

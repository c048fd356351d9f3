/*
 * Input dialog that slides up from the bottom for adding or editing a category name or a sentence,
 * and hands the typed text to a SubmitListener. Views are looked up in onCreate, so each
 * show…Editor method calls show() first. It then calls configure() to set the title, hint, length
 * cap, IME options and filters, and finally setInputText(). A TextWatcher keeps the submit button,
 * cancelability and character counter in step with the text. Dismissal hides the soft keyboard and
 * defers the real dismiss through a Handler.
 */
package com.aldenex.smartinput.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.DensityUtil;

import com.aldenex.smartinput.R;

public class InputDialog extends Dialog {

    private Context context;

    /**
     * Built on the thread that creates the dialog and bound to that thread's Looper; used only to
     * post the deferred super.dismiss().
     */
    private Handler handler = new Handler();

    private TextView titleView;
    private AppCompatEditText inputView;
    private ImageButton clearButton;
    private TextView submitButton;
    private TextView tipView;
    private TextView countView;

    private SubmitListener listener;

    /**
     * The counter text shows this cap. configure() overwrites it and builds the LengthFilter from
     * it; the default of 200 applies until configure() runs.
     */
    private int maxLength = 200;

    public interface SubmitListener {
        void onSubmit(String text);
    }



    public InputDialog(Context context) {
        this(context, R.style.dialog_Style_none_darkenBackground);
    }

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Does nothing, leaving the dialog open, when no listener is set or the text is empty.
     * Otherwise the listener gets the raw, untrimmed text before the dialog closes.
     */
    private void submit() {
        String content = inputView.getText().toString();
        if(listener != null && !TextUtils.isEmpty(content)) {
            listener.onSubmit(content);
            dismiss();
        }
    }

    private void initViews(final Context ctx) {
        titleView = findViewById(R.id.dialog_input_title);
        inputView = findViewById(R.id.dialog_edittext);
        clearButton = findViewById(R.id.dialog_input_clear);
        submitButton = findViewById(R.id.dialog_input_submit);

        // Starts disabled because the field begins empty and afterTextChanged only runs once the
        // text changes.
        submitButton.setEnabled(false);
        tipView = findViewById(R.id.tv_title);
        countView = findViewById(R.id.count_tv);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // Closes the dialog without calling the listener, so any typed text is discarded.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text greys out and disables submit and lets back or outside taps cancel.
                // Any text makes the dialog non-cancelable so typed input cannot be lost that way.
                // Example: typing three characters after configure(…, 20, …) shows 字数：3/20.
                int length = inputView.length();
                if(length == 0) {
                    submitButton.setTextColor(ContextCompat.getColor(ctx, R.color.text_color_999));
                    submitButton.setEnabled(false);
                    setCancelable(true);
                }
                else {
                    submitButton.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
                    submitButton.setEnabled(true);
                    setCancelable(false);
                }

                countView.setText("字数：" + length + "/" + maxLength);

            }
        });



    }


    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty text is ignored and the field is left as is. Otherwise the cursor moves to the
     * end, and the text change refreshes the counter and submit state.
     */
    public void setInputText(String text) {
        if(!TextUtils.isEmpty(text)) {
            inputView.setText(text);
            inputView.setSelection(text.length());
        }
    }

    /**
     * A non-empty name switches to the edit title. show() must come before configure() and
     * setInputText() because the views only exist after onCreate runs on the first show.
     */
    public void showCategoryEditor(String name, SubmitListener listener) {
        setListener(listener);
        show();

        String title = "添加分类";
        if(!TextUtils.isEmpty(name)) {
            title = "修改分类";
        }
        configure(title, "不能包含符号：\\ / : * ? \" < > |", 20, EditorInfo.IME_ACTION_DONE, InputType.TYPE_CLASS_TEXT, 60, true);

        setInputText(name);
    }

    /**
     * Needs onCreate to have run, since every view field is null before then. height is in dp and
     * is converted to pixels for the minimum height; the title also becomes the hint.
     */
    public void configure(String title, String tip, int maxLength, int action, int inputType, int height, boolean filterSymbols) {
        this.maxLength = maxLength;
        inputView.setImeOptions(action);
        inputView.setInputType(inputType);
        inputView.setMinHeight(DensityUtil.dp2px(context, height));
        tipView.setText(tip);

        setTitleText(title);

        InputFilter lengthFilter = new InputFilter.LengthFilter(this.maxLength);
        // Rejects a whole insertion if it holds any of / : * ? " < > | or a backslash. Pasting a/b
        // inserts nothing, while typing ab passes, since returning null keeps the source
        // unchanged.
        InputFilter symbolFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String symbols="[/:*?\"<>|\\\\]";
                Pattern pattern = Pattern.compile(symbols);
                Matcher matcher = pattern.matcher(source.toString());

                if(matcher.find())
                    return "";
                else
                    return null;
            }
        };

        // setFilters replaces any earlier filters, so calling configure again does not stack them.
        if(filterSymbols) {
            inputView.setFilters(new InputFilter[] { lengthFilter, symbolFilter });
        }
        else {
            inputView.setFilters(new InputFilter[] { lengthFilter });
        }

    }

    /**
     * 编辑短语弹窗
     */
    public void showSentenceEditor(String text, SubmitListener listener) {
        // Same call order as showCategoryEditor. Allows multi-line text up to 200 characters and
        // applies no symbol filter.
        setListener(listener);
        show();

        String title = "添加句子";
        if(!TextUtils.isEmpty(text)) {
            title = "修改句子";
        }
        configure(title, "提示：支持换行和emoji表情", 200, EditorInfo.IME_ACTION_DONE, InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE, 120, false);

        setInputText(text);
    }


    /**
     * An empty name gives the add title and leaves the field without initial text.
     */
    public void showEmpty(SubmitListener listener) {
        showCategoryEditor("", listener);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        inputView.setHint(title);
    }

    @Override
    public void dismiss() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
        // 先收起软键盘，再通过 Handler 关闭对话框
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls Dialog's own dismiss; calling this class's dismiss() here would post again
                // endlessly.
                InputDialog.super.dismiss();
            }
        }, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);

        // Runs on the first show(), which is why the show methods call show() before touching any
        // view.
        initViews(context);
    }

    @Override
    public void show() {
        // The slide-in animation style is applied on every show, before the window appears.
        Window window = getWindow();
        if(window != null) {
            window.setWindowAnimations(R.style.dialogWindowAnim_bottom);
        }

        super.show();
    }


}

/*
 * A FrameLayout that hosts the keyboard UI: it inflates keyboard_view, wires five toolbar buttons,
 * and switches between the main keyboard and five overlay panels. Every switch goes through
 * setKeyboardView, which records the choice in keyboardType, hides all panels and shows at most
 * one, so a later startInput reopens the same view. startInput and finishInput bracket an input
 * session, storing the editor's InputConnection and EditorInfo and flipping the static
 * keyboardShown flag that isActive reports. Dialogs attach to the window of floatView, so
 * setInputFloatView must be called before showMessage, showDialog or createProgressDialog.
 */
package com.aldenex.smartinput.panel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aldenex.pinyin.SoundManager;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.KeyInfo;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.InputSettings;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

@SuppressLint("UseSwitchCompatOrMaterialCode")
public class BaseKeyboardView extends FrameLayout {
    /**
     * Static, so these flags are shared by every instance; isActive reads keyboardShown and
     * isReady combines configured, loaded and inactive.
     */
    protected static boolean keyboardShown = false;
    protected static boolean configured = false;
    protected static boolean enabled = false;
    protected static boolean loaded = false;
    protected static boolean inactive = true;

    protected EditorInfo editorInfo;
    protected Context context;
    protected String dataPath;
    protected int imeOptions;
    protected com.aldenex.smartinput.callback.ItemCallback callbackListener;
    protected com.aldenex.smartinput.callback.KeyActionCallback candidatesListener;
    protected com.aldenex.smartinput.callback.ActionCallback loadMoreListener;
    protected com.aldenex.smartinput.callback.TextCallback autoSendListener;
    protected com.aldenex.smartinput.callback.KeyInfoCallback viewActionListener;
    protected com.aldenex.smartinput.callback.FileCallback sendVoiceListener;
    protected InputConnection inputConnection;
    protected int selectionStart, selectionEnd;
    protected boolean repeatingDelete;
    protected com.aldenex.smartinput.config.KeyboardStatus keyboardStatus = com.aldenex.smartinput.config.KeyboardStatus.pinyin;
    /**
     * Current view and the default; keyboard26 is the main keyboard, which shows no panel in
     * setKeyboardView.
     */
    protected com.aldenex.smartinput.config.ToolbarItem keyboardType = com.aldenex.smartinput.config.ToolbarItem.keyboard26;
    protected com.aldenex.smartinput.config.ToolbarItem initialKeyboardType = com.aldenex.smartinput.config.ToolbarItem.keyboard26;
    protected int longPressDelay = 500;
    protected Handler handler = new Handler();
    /**
     * Vibrator pattern: wait 1 ms, then vibrate 20 ms; played once because playFeedback passes
     * repeat index -1.
     */
    protected long[] vibratePattern = new long[]{1, 20};
    protected View floatView;
    protected SoundManager soundManager;
    protected Vibrator vibrator;
    /**
     * Default request reused by clearInput for every getExtractedText call.
     */
    protected ExtractedTextRequest extractedTextRequest = new ExtractedTextRequest();
    protected ImageButton languageButton;
    protected ImageButton emojiButton;
    protected ImageButton voiceButton;
    protected ImageButton clipboardButton;
    protected ImageButton settingsButton;
    protected LinearLayout rootLayout;
    protected TextView candidatesTextView;
    protected LinearLayout suggestionLayout;
    protected ConstraintLayout languageBulletLayout;
    protected ConstraintLayout emojiLayout;
    protected ConstraintLayout voiceLayout;
    protected ConstraintLayout clipboardLayout;
    protected ConstraintLayout settingsLayout;

    /**
     * Calls init from the constructor, so an override of init or bindViews in a subclass runs
     * before that subclass's own field initializers.
     */
    public BaseKeyboardView(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        this.dataPath = LanguageBulletUtils.getLanguageBulletDir(context).getAbsolutePath();
        soundManager = com.aldenex.pinyin.SoundManager.getInstance(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The layout must be inflated into this view before any findViewById below, which would
        // otherwise return null.
        FrameLayout.inflate(context, R.layout.keyboard_view, this);
        rootLayout = findViewById(R.id.rootLayout);
        candidatesTextView = findViewById(R.id.candidates);
        suggestionLayout = findViewById(R.id.suggestionLayout);
        languageBulletLayout = findViewById(R.id.languageBulletLayout);
        // Setting even a null click listener makes a view clickable, so each panel consumes taps
        // instead of letting them reach the keys beneath it.
        languageBulletLayout.setOnClickListener(null);
        emojiLayout = findViewById(R.id.emojiLayout);
        emojiLayout.setOnClickListener(null);
        clipboardLayout = findViewById(R.id.clipboardLayout);
        clipboardLayout.setOnClickListener(null);
        voiceLayout = findViewById(R.id.voiceLayout);
        voiceLayout.setOnClickListener(null);
        settingsLayout = findViewById(R.id.settingsLayout);
        settingsLayout.setOnClickListener(null);
        // Runs last because it looks up the toolbar buttons in the inflated layout.
        bindViews();
    }

    public void setInputCandidatesListener(com.aldenex.smartinput.callback.KeyActionCallback listener) {
        candidatesListener = listener;
    }

    public void setInputLoadMoreListener(com.aldenex.smartinput.callback.ActionCallback listener) {
        loadMoreListener = listener;
    }

    public void setInputAutoSendListener(com.aldenex.smartinput.callback.TextCallback listener) {
        autoSendListener = listener;
    }

    public void setInputSendVoiceListener(com.aldenex.smartinput.callback.FileCallback listener) {
        sendVoiceListener = listener;
    }

    public void setInputViewActionListener(com.aldenex.smartinput.callback.KeyInfoCallback listener) {
        viewActionListener = listener;
    }

    public void setInputCallbackListener(com.aldenex.smartinput.callback.ItemCallback listener) {
        callbackListener = listener;
    }

    public void setInputFloatView(View v) {
        floatView = v;
    }

    public void startInput(InputConnection connection, EditorInfo attribute, int options, int inputType) {
        this.editorInfo = attribute;
        this.inputConnection = connection;
        boolean previousStatus = keyboardShown;
        keyboardShown = true;
        // Reapplies the last selected view, so a panel open when input finished is shown again for
        // the next editor.
        setKeyboardView(keyboardType);
        AnalyticsEvents.logShowInputWindow(context, getPackageName());
        // getPackageName returns the string "null" without editor info, so these comparisons
        // cannot throw; two specific host packages get light grey backgrounds, all others white.
        if (getPackageName().equals("com.tencent.mm")) {
            rootLayout.setBackgroundColor(Color.parseColor("#F7F7F7"));
        } else if (getPackageName().equals("com.tencent.mobileqq")) {
            rootLayout.setBackgroundColor(Color.parseColor("#F5F6FA"));
        } else {
            rootLayout.setBackgroundColor(Color.WHITE);
        }
    }

    public void finishInput() {
        // Only the flag and an analytics event change; the stored InputConnection is kept until
        // the next startInput replaces it.
        keyboardShown = false;
        AnalyticsEvents.logHideInputWindow(context, getPackageName());
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindViews() {
        languageButton = findViewById(R.id.language);
        emojiButton = findViewById(R.id.emoji);
        voiceButton = findViewById(R.id.voice);
        clipboardButton = findViewById(R.id.clipboard);
        settingsButton = findViewById(R.id.settings);
        bindToolbarButtons();
    }

    private void bindToolbarButtons() {
        // Each toolbar button only switches views; none plays feedback, unlike
        // resetToDefaultKeyboard.
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardView(com.aldenex.smartinput.config.ToolbarItem.languageBullet);
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardView(com.aldenex.smartinput.config.ToolbarItem.emoji);
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardView(com.aldenex.smartinput.config.ToolbarItem.voice);
            }
        });
        clipboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardView(com.aldenex.smartinput.config.ToolbarItem.clipboard);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardView(com.aldenex.smartinput.config.ToolbarItem.settings);
            }
        });
    }


    public void setKeyboardView(com.aldenex.smartinput.config.ToolbarItem type) {
        // Recorded first, so getKeyboardType and the next startInput see the new choice.
        keyboardType = type;
        // Every panel is hidden first; the main keyboard (keyboard26) shows none of them.
        hideAllPanels();
        if (type == com.aldenex.smartinput.config.ToolbarItem.languageBullet) {
            showLanguageBullet();
        } else if (type == com.aldenex.smartinput.config.ToolbarItem.emoji) {
            showEmoji();
        } else if (type == com.aldenex.smartinput.config.ToolbarItem.voice) {
            showVoice();
        } else if (type == com.aldenex.smartinput.config.ToolbarItem.clipboard) {
            showClipboard();
        } else if (type == com.aldenex.smartinput.config.ToolbarItem.settings) {
            showSettings();
        }
    }

    public void resetToDefaultKeyboard() {
        // Feedback plays before the switch back to the main keyboard, which hides every panel.
        playFeedback();
        setKeyboardView(com.aldenex.smartinput.config.ToolbarItem.keyboard26);
    }

    protected void playFeedback() {
        // Sound and vibration follow separate settings; both may fire for one key.
        if (InputSettings.isSound()) {
            // The services are fetched again when null instead of assuming init's values are
            // present.
            if (soundManager == null) {
                soundManager = com.aldenex.pinyin.SoundManager.getInstance(context);
            }
            soundManager.playKeyDown();
        }
        if (InputSettings.isVibrate()) {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(vibratePattern, -1);
        }
    }

    public void clearInput() {
        // Nothing happens without a connection or when the field is empty.
        if (inputConnection != null && extractedTextRequest != null) {
            ExtractedText extractedText = inputConnection.getExtractedText(extractedTextRequest, 0);
            if (extractedText != null) {
                CharSequence text = extractedText.text;
                // Example: for "hello", the selection set next spans 0 to 5, so the one delete key
                // that follows removes all five characters.
                if (text.length() > 0) {
                    // select everything, then send a delete key
                    inputConnection.setSelection(0, text.length());
                    // viewActionListener must already be set; it is called without a null check
                    // and handles the key.
                    viewActionListener.onKeyInfo(new KeyInfo("", KeyEvent.KEYCODE_DEL));
                }
            }
        }
    }

    public void showMessage(String title, String message) {
        // One confirm button with no listener, so tapping it just dismisses the dialog.
        showAlertDialog(title, message, "确定", null, null, null);
    }

    public void showAlertDialog(String title, String message, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener) {
        // Raw newlines are stripped before HTML parsing, so line breaks in message must be written
        // as HTML tags such as <br>.
        Spanned spanned = Html.fromHtml(message.replace("\n", ""));
        // Not cancelable, so the back key and outside taps do not dismiss it; a button must be
        // pressed.
        AlertDialog.Builder dialog = getAlertDialog()
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(title)
                .setMessage(spanned)
                .setPositiveButton(yesText, yesListener)
                .setCancelable(false);
        // The negative button appears only when noText is non-null; noListener may be null.
        if (noText != null) {
            dialog.setNegativeButton(noText, noListener);
        }
        showDialog(dialog);
    }

    public void showDialog(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // floatView must be set, or this throws NullPointerException, and attached to a window so
        // its token is valid.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // attach the dialog to the floating view's window
        layoutParams.token = floatView.getWindowToken();
        // Attached-dialog type keeps it tied to that token's window rather than an activity.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(layoutParams);
        // Without FLAG_NOT_FOCUSABLE, this flag keeps the dialog window from interacting with the
        // input method, so the keyboard does not retarget to it.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(R.drawable.dialog_background);
        dialog.show();
    }

    public ProgressDialog createProgressDialog(String msg) {
        // Returned unshown; the caller shows it and sets progress on the 0 to 100 scale given by
        // setMax.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setTitle(msg);
        // Same window setup as showDialog, so floatView has the same requirement here.
        final Window window = progressDialog.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // attach the dialog to the floating view's window
        layoutParams.token = floatView.getWindowToken();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(R.drawable.dialog_background);
        return progressDialog;
    }

    public AlertDialog.Builder getAlertDialog() {
        // Uses the keyboard dialog theme; showAlertDialog builds on this.
        return new AlertDialog.Builder(context, R.style.KeyboardDialogTheme);
    }

    public void hideAllPanels() {
        languageBulletLayout.setVisibility(GONE);
        emojiLayout.setVisibility(GONE);
        clipboardLayout.setVisibility(GONE);
        voiceLayout.setVisibility(GONE);
        settingsLayout.setVisibility(GONE);
    }

    public void showSettings() {
        // The show methods do not hide other panels; setKeyboardView calls hideAllPanels first so
        // only one is visible.
        settingsLayout.setVisibility(VISIBLE);
    }

    public void showVoice() {
        voiceLayout.setVisibility(VISIBLE);
    }

    public void showEmoji() {
        emojiLayout.setVisibility(VISIBLE);
    }

    public void showClipboard() {
        clipboardLayout.setVisibility(VISIBLE);
    }

    public void showLanguageBullet() {
        languageBulletLayout.setVisibility(VISIBLE);
    }

    public InputConnection getInputConnection() {
        return inputConnection;
    }

    public com.aldenex.smartinput.config.KeyboardStatus getKeyboardStatus() {
        return keyboardStatus;
    }

    public static boolean isReady() {
        // True only when configured and loaded are both set and inactive, which starts true, has
        // been cleared.
        return configured && loaded && !inactive;
    }

    public static boolean isActive() {
        // Reflects the most recent startInput or finishInput on any instance, since the flag is
        // static.
        return keyboardShown;
    }

    public com.aldenex.smartinput.config.ToolbarItem getKeyboardType() {
        return keyboardType;
    }

    public int getImeOptions() {
        return imeOptions;
    }

    public TextView getCandidatesTextView() {
        return candidatesTextView;
    }

    public String getPackageName() {
        if (editorInfo != null) {
            return editorInfo.packageName;
        }
        // The literal string "null", not a null reference, so equals calls on the result never
        // throw.
        return "null";
    }
}

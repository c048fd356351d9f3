/*
 * Implements an input method that turns key events from a keyboard panel into text committed to
 * the focused editor, with a pinyin mode backed by a bound decoder service. Keys arrive through
 * the panel's callback in handleKey, which either commits text directly or feeds PinyinState;
 * PinyinState queries the decoder and fills a shared candidate list that updateCandidates pushes
 * back to the panel and the composing text view. A tapped candidate goes through
 * onCandidateSelected, and every pinyin-mode commit goes through commitText, which may switch to
 * prediction state and load follow-on words from the text before the cursor. The service also
 * watches the clipboard, takes broadcasts that refresh panel content, and plays audio files under
 * transient audio focus guarded by a repeating timeout. The decoder is bound in onCreate, so a
 * search made before onServiceConnected meets a null decoder, which PinyinState catches and treats
 * as no result.
 */
package com.aldenex.smartinput.services;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import media.audio.AudioPlayer;
import media.audio.callback.AudioPlayerCallback;
import media.audio.error.AudioError;

import app.util.CommonUtils;
import app.util.LogUtil;
import app.util.ToastUtils;

import com.aldenex.pinyin.IPinyinDecoderService;
import com.aldenex.pinyin.PinyinDecoderService;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.KeyInfo;
import com.aldenex.smartinput.beans.VoiceAudioInfo;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;
import com.aldenex.smartinput.config.ActionType;
import com.aldenex.smartinput.config.KeyboardStatus;
import com.aldenex.smartinput.config.PanelType;
import com.aldenex.smartinput.callback.ActionCallback;
import com.aldenex.smartinput.callback.FileCallback;
import com.aldenex.smartinput.callback.ItemCallback;
import com.aldenex.smartinput.callback.KeyActionCallback;
import com.aldenex.smartinput.callback.KeyInfoCallback;
import com.aldenex.smartinput.callback.TextCallback;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.ClipboardHistory;
import com.aldenex.smartinput.helper.InputMethodUtil;
import com.aldenex.smartinput.helper.InputSettings;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.aldenex.smartinput.panel.BaseKeyboardView;
import com.aldenex.smartinput.panel.SettingsPanel;
import com.evlalor.info.AppInfo;
import com.helper.lib.cache.CacheUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class InputAssistantService extends InputMethodService {

    /**
     * Delay in milliseconds (60 000) before timeoutRunnable checks whether playback should end;
     * the runnable re-arms itself with the same delay while the input view is shown.
     */
    private static final long SEND_VOICE_TIMEOUT = 60 * 1000;
    /**
     * Static map of copied texts keyed by their String hashCode, filled only while the keyboard
     * view is inactive; removing before putting moves a repeated text to the end of the insertion
     * order.
     */
    public static LinkedHashMap<Integer, String> clipHistory = new LinkedHashMap<>();
    /**
     * Created once in onCreateInputView; hideWindow, handleKey and commitText call it without a
     * null check, while updateCandidates and the receiver test for null first.
     */
    private SettingsPanel inputView;
    private Context context;

    private InputViewReceiver inputViewReceiver;
    /**
     * Shows the composing pinyin; onCandidateSelected reads its displayed text back to recover the
     * Chinese prefix already fixed.
     */
    private TextView candidatesTextView;
    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Set when playback is prepared; non-null tells the focus listener that playback is running
     * and must be stopped on other focus changes.
     */
    private AudioError voicePlayer;

    /**
     * Bound to the looper of the thread that constructs the service; used only to schedule and
     * cancel timeoutRunnable.
     */
    private Handler handler = new Handler();
    private View candidatesView;
    /**
     * Shared with PinyinState, whose fetchCandidates and searchOrChoose branch on it;
     * STATE_PREDICT means the list holds follow-on words or clipboard text rather than pinyin
     * decodings.
     */
    private InputState state = InputState.STATE_IDLE;
    private PinyinState pinyinState = new PinyinState();
    private DecoderConnection decoderConnection;
    /**
     * One-shot flag: code clears it just before a commit that must not start prediction, and
     * commitText restores it from the settings after every pinyin-mode commit.
     */
    private boolean predictEnabled = InputSettings.isPrediction();

    /**
     * 重置拼音输入状态
     */
    private void resetInput() {
        // Clears only the local buffer and candidates; the decoder's own search is reset on the
        // next appendChar with restart set, or replaced by the next imSearch.
        pinyinState.resetState();
        state = InputState.STATE_IDLE;
        updateCandidates("", new ArrayList<String>(), false, state);
    }

    /**
     * 候选词选择
     * 1.数字日期/常用语候选词
     * 2.全拼输入完成(部分拼音输入)
     * 3.预测上屏(纯拼音输入)
     * 4.拼音候选词选择(全拼输入)
     */
    private void onCandidateSelected(int index) {
        String candidate = pinyinState.getCandidate(index);//候选词
        String pinyin = pinyinState.getComposingText();//拼音
        // refreshFromDecoder joins unfixed syllables with spaces and puts fixed Chinese in front,
        // so the split count is compared with the candidate length. With composing "ni hao" (2
        // parts), candidate "你" (length 1) is only a partial choice, while after that choice the
        // composing "你hao" is 1 part and candidate "好" (length 1) completes it.
        String[] syllables = pinyin.split(" ");//音节
        //简单的预测上屏
        if (candidate.startsWith(" ") && candidate.endsWith(" ")) {//数字日期/常用语候选词
            predictEnabled = false;//不自动预测,选择联想词上屏
            commitText(candidate.trim());
            return;
        } else if (state == InputState.STATE_PREDICT) {
            // In prediction state the candidate is committed unchanged; with no composing pinyin
            // the list came from the clipboard key, so the tap is logged and prediction skipped
            // for this commit.
            if (TextUtils.isEmpty(pinyin)) {//最近剪贴板
                AnalyticsEvents.logClipboard(context, "clickClipboard=>Candidates");
                predictEnabled = false;
            }
        } else if (syllables.length != candidate.length()) {
            // Fixes the partial choice in the decoder and shows the remaining syllables'
            // candidates; nothing is committed yet.
            pinyinState.searchOrChoose(index);
            updateCandidates(pinyinState.getComposingText(), pinyinState.candidates, true, state);
            return;//输入的字母未拼写完成
        } else {//已完整输入拼音,全拼输入
            pinyinState.selectPredict(index);
            pinyin = candidatesTextView.getText().toString();
            // Recovers the already fixed prefix from the displayed text: "你'hao" minus lowercase
            // letters and apostrophes leaves "你", so selecting "好" commits "你好".
            candidate = pinyin.replaceAll("[a-z]", "").replace("\'", "") + candidate;
            // Tells the decoder about the final choice before the combined text is committed.
            pinyinState.searchOrChoose(index);
        }
        commitText(candidate);
    }

    /**
     * 键盘事件
     */
    private void handleKey(KeyInfo keyInfo) {
        int keyCode = keyInfo.keyCode;
        // Lower-cased text decides below whether the key is a pinyin letter; the original text is
        // committed on the other keyboards.
        String keyTxt = keyInfo.text.toLowerCase();
        if (inputView.getKeyboardStatus() == KeyboardStatus.pinyin) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {//退格键
                if (hasComposingText()) {
                    if (state == InputState.STATE_PREDICT) {
                        resetInput();//重置拼音状态
                        deleteBackward();//使用退格键盘事件删除
                    } else {
                        // moveBackSyllable sets delPos, so the following search runs imDelSearch
                        // instead of a fresh search and then resets delPos to -1.
                        pinyinState.moveBackSyllable();
                        pinyinState.searchOrChoose(-1);
                        // Spaces become apostrophes for display; addDateSuggestion reads the
                        // composing text itself, so a key like "sj" left after deleting still gets
                        // its shortcut.
                        String text = pinyinState.getComposingText().replace(" ", "'");
                        addDateSuggestion(text);//自动添加日期
                        updateCandidates(text, pinyinState.candidates, false, state);
                    }
                } else {
                    deleteBackward();
                }
                return;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车键
                if (hasComposingText()) {
                    if (state == InputState.STATE_PREDICT) {
                        // With prediction showing, Enter clears the suggestions and inserts a
                        // newline only when the key is flagged enforceRun.
                        if (keyInfo.enforceRun) {//直接点击发送则换行
                            sendKeyChar('\n');
                        }
                        resetInput();
                    } else {//发送原始拼音
                        // Commits the typed letters without spaces and without starting
                        // prediction.
                        commitComposing();//拼音原字符串
                    }
                } else {
                    sendKeyChar('\n');
                }
                return;
            } else if (keyCode == KeyEvent.KEYCODE_SPACE) {//空格键prediction
                if (hasComposingText() && state != InputState.STATE_PREDICT) {
                    // The space key's text trims to empty, so only the first candidate is
                    // committed; with no candidates getCandidate returns null, TextUtils.isEmpty
                    // is true, and the raw letters are committed instead.
                    String inputting = pinyinState.getCandidate(0);//首个候选词
                    if (!TextUtils.isEmpty(inputting)) {
                        commitText(inputting + keyTxt.trim());
                    } else {
                        commitComposing();
                    }
                    return;
                } else if (hasComposingText() && state == InputState.STATE_PREDICT) {
                    commitText(pinyinState.getCandidate(0) + keyTxt.trim());
                    resetInput();
                    return;
                }
            } else if (keyCode == -272) {//剪贴板按键
                // Appends the clipboard text to the current list without clearing it and shows a
                // label in place of composing pinyin; prediction state makes a later letter key
                // reset the list.
                state = InputState.STATE_PREDICT;
                pinyinState.candidates.add(keyInfo.text);
                updateCandidates("来自剪贴板", pinyinState.candidates, false, state);
                return;
            }
            // Keys not consumed above reach here, including a space with nothing composed; the
            // first character decides between pinyin entry and direct commit.
            char keyChar = keyTxt.toCharArray()[0];
            if ((keyChar >= 'a' && keyChar <= 'z') || keyChar == '\'') {
                if (state == InputState.STATE_PREDICT) {
                    resetInput();
                }
                if (!hasComposingText()) {//重置最后常用语/辅助联想词
                    //当前无输入,丢弃联想词以其它模式输入
                    pinyinState.appendChar(keyChar, true);
                } else {//已处于拼音模式,继续拼音输入
                    pinyinState.appendChar(keyChar, false);
                }
                // A negative index means search the decoder from the current letter buffer.
                pinyinState.searchOrChoose(-1);//智能查找
                String text = pinyinState.getComposingText();
                addDateSuggestion(text);//自动添加日期
                updateCandidates(text, pinyinState.candidates, false, state);
                return;//本次事件已处理完毕
            }
            // A non-letter key ends composition: with composing "nihao" and first candidate "你好",
            // a "," key commits "你好,"; with no candidates the raw composing text plus the key text
            // is committed.
            if (hasComposingText() && state != InputState.STATE_PREDICT) {//中途调整后,拼音+符号/字母首选拼音字
                String inputting;
                if (!pinyinState.isCandidatesEmpty()) {
                    inputting = pinyinState.getCandidate(0) + keyTxt.trim();
                } else {
                    inputting = pinyinState.getComposingText() + keyTxt;
                }
                commitText(inputting);
                //重置最后常用语/辅助联想词
                resetInput();
                return;
            } else {
                commitText(keyTxt);
            }
            //重置最后常用语/辅助联想词
            if (state == InputState.STATE_PREDICT) {
                resetInput();
            }
        } else {
            // Keyboards other than pinyin bypass the decoder entirely and send text or key events
            // straight through.
            if (keyCode == KeyEvent.KEYCODE_DEL) {//退格键
                deleteBackward();
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车键
                sendKeyChar('\n');
            } else {
                commitText(keyInfo.text);
            }
        }
    }

    /**
     * 播放音频
     */
    private void playAudio(final File file) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // An earlier focus request is abandoned and its timeout cancelled before a new listener is
        // installed.
        if (audioFocusListener != null) {
            stopAudio();
        }
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Playback starts from the focus listener, and only when the reported change is
                // AUDIOFOCUS_LOSS_TRANSIENT; any other change while a player is recorded stops
                // playback.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    AudioPlayer.getInstance().play(file.getAbsolutePath(), new AudioPlayerCallback() {
                        @Override
                        public void onProgress(int time) {
                        }

                        @Override
                        public void onPrepared(AudioError player) {
                            // Abandons focus and cancels the pending timeout once the player is
                            // ready, then records it so later focus changes can stop it.
                            stopAudio();//自动结束
                            voicePlayer = player;
                        }

                        @Override
                        public void onComplete(boolean playSuccess) {
                            ToastUtils.showLongToast(context, "播放完成");
                            AnalyticsEvents.logSendVoiceCompletion(context, "playSuccess=" + playSuccess + "&filename=" + file.getName());
                        }
                    });
                } else if (voicePlayer != null) {//其它焦点变化,停止播放
                    AudioPlayer.getInstance().stop();
                    voicePlayer = null;
                    stopAudio();//自动结束
                }
            }
        };
        // Requests transient focus on the music stream; the listener above decides when playback
        // begins.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // Arms the timeout; stopAudio is the only place that cancels it.
        handler.postDelayed(timeoutRunnable, SEND_VOICE_TIMEOUT);
    }

    /**
     * 输入文本
     */
    private void commitText(String text) {
        InputConnection inputConnection = getCurrentInputConnection();
        inputConnection.commitText(text, 1);
        if (inputView.getKeyboardStatus() == KeyboardStatus.pinyin) {
            if (predictEnabled) {
                //重新设置上下文预测下文
                state = InputState.STATE_PREDICT;
                updateCandidates("", new ArrayList<String>(), false, state);
                // Up to three characters before the cursor form the prediction context; setContext
                // returns at once on null.
                CharSequence chars = inputConnection.getTextBeforeCursor(3, 0);
                pinyinState.setContext(chars);
                // Cleared first, then reloaded with the decoder's prediction list and the predict
                // flag set for the panel.
                updateCandidates("", pinyinState.candidates, true, state);
            } else {
                resetInput();
            }
            // Restores the setting so a one-shot disable by a caller applies to this commit only.
            predictEnabled = InputSettings.isPrediction();//恢复默认
        }
    }

    /**
     * 更新候选词
     */
    private void updateCandidates(String composing, List<String> candidates, boolean predict, InputState state) {
        if (inputView != null) {
            inputView.updateSuggestions(candidates, predict, state);
            // Display form: "ni hao" becomes "ni'hao", and any doubled apostrophe collapses to
            // one.
            candidatesTextView.setText(composing.replace(" ", "'").replace("''", "'"));
            // && binds before ||: the highlighted background shows while pinyin is being composed
            // outside prediction, or when the clipboard label is displayed; hasComposingText reads
            // PinyinState, not the composing argument.
            if (hasComposingText() && state != InputState.STATE_PREDICT || composing.equals("来自剪贴板")) {
                candidatesTextView.setBackgroundResource(R.drawable.input_candidates_text_view_bg);
            } else {
                candidatesTextView.setBackgroundResource(R.color.transparent);
            }
        }
    }

    private String getCurrentPinyin() {
        // Composing text with spaces removed; used to test whether anything is composed and to
        // match shortcut keys.
        return pinyinState.getComposingText().replace(" ", "");
    }

    /**
     * 自动智能日期
     */
    private void addDateSuggestion(String currentPinyin) {
        String primaryKey = getCurrentPinyin();
        // Matches the whole composing key only; the shortcut goes to index 0 wrapped in spaces,
        // which dateCount and onCandidateSelected use to tell it from decoder words.
        if (primaryKey.equals("sj")) {
            pinyinState.candidates.add(0, " " + CommonUtils.formatNow("yyyy年MM月dd日 HH:mm:ss") + " ");
        } else if (primaryKey.equals("rq")) {
            pinyinState.candidates.add(0, " " + CommonUtils.formatNow("yyyy年MM月dd日") + " ");
        } else if (primaryKey.equals("xq")) {
            pinyinState.candidates.add(0, " " + CommonUtils.getChineseWeekday() + " ");
        }
    }


    /**
     * 键盘输入广播
     */
    public class InputViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.log("InputViewReceiver------>" + action);
            // Broadcasts arriving before the panel exists are ignored.
            if (inputView != null) {
                if (action.equals("input_view_receiver")) {
                    String languageBulletName = intent.getStringExtra("category");
                    String newBulletName = intent.getStringExtra("filename");
                    boolean isRemove = intent.getBooleanExtra("isRemove", false);
                    boolean isRename = intent.getBooleanExtra("isRename", false);
                    String oldFilename = intent.getStringExtra("oldFilename");
                    PanelType panelType = (PanelType) intent.getSerializableExtra("languageBulletType");
                    inputView.updateLanguageBullet(languageBulletName, panelType, newBulletName, isRemove, isRename, oldFilename);
                } else if (action.equals("input_view_stop_send_receiver")) {
                    inputView.stopSending();//停止音频播放(录音)
                } else if (action.equals("voice_favorites_receiver")
                        || action.equals("voice_add_delete_receiver")) {
                    VoiceNavigationInfo info = (VoiceNavigationInfo) intent.getSerializableExtra("voiceNavigationInfo");
                    Serializable audioExtra = intent.getSerializableExtra("voiceAudioInfo");
                    // An empty VoiceAudioInfo is passed when the extra is absent; a received one
                    // has isSelect cleared before the panel sees it.
                    VoiceAudioInfo audioInfo = new VoiceAudioInfo();
                    if (audioExtra != null) {
                        audioInfo = (VoiceAudioInfo) audioExtra;
                        audioInfo.isSelect = false;
                    }
                    boolean isFile = intent.getBooleanExtra("isFile", false);
                    inputView.onVoiceUpdate(info, audioInfo, isFile);
                }
            }
        }
    }

    /**
     * 拼音解码状态
     */
    public class PinyinState {
        /**
         * Assigned by DecoderConnection; null until the binding connects, and each decoder call
         * here catches the resulting NullPointerException.
         */
        private IPinyinDecoderService decoder;
        /**
         * Total count reported by the decoder, which can exceed candidates.size() because pages
         * are fetched lazily.
         */
        public int candidateCount;
        private String fullText;
        private String composingText;
        /**
         * Buffer used to store user's input.
         */
        private StringBuffer pinyinInput = new StringBuffer();
        /**
         * Syllable boundaries from the decoder; refreshFromDecoder treats splitStarts[fixedLen +
         * 1] as where unfixed letters begin and a length of fixedLen + 2 as fully decoded.
         */
        private int[] splitStarts;
        public List<String> candidates = new Vector<String>();
        public Vector<Integer> pageStarts = new Vector<Integer>();
        public Vector<Integer> pageIndexes = new Vector<Integer>();

        /**
         * -1 means a plain search; moveBackSyllable sets it and searchOrChoose consumes it and
         * restores -1.
         */
        public int delPos = -1;
        public boolean fuzzyDelete;
        /**
         * Insertion point for appendChar inside pinyinInput; clamped to the buffer length after
         * each decoder refresh.
         */
        private int cursor;
        private boolean fullyDecoded;
        /**
         * The position between the fixed string and un-fixed to split.
         */
        private int fixedLen;
        private String choiceText;
        /**
         * pyLen==0表示输入的字符串全部合法,pyLen>0表示pinyinInput字符串中从pyLen开始为非法字符串.
         */
        private int pyLen = 0;
        /**
         * 28 bytes, one more than the 27-letter cap, so the terminating 0 always fits at index
         * length.
         */
        private byte[] pinyinBytes;

        private int cursorPos;
        private CompletionInfo[] completions;

        public PinyinState() {
            resetState();
        }

        public char charAt(int i) {
            return pinyinInput.charAt(i);
        }

        public String getComposingText() {
            return composingText;
        }

        public void appendChar(char ch, boolean restart) {
            // Restart clears the buffer and the decoder's search so the new letter begins a fresh
            // word.
            if (restart) {//需要自动重置[强制],重新输入
                pinyinInput.delete(0, pinyinInput.length());
                pyLen = 0;
                cursor = 0;
                try {
                    decoder.imResetSearch();
                } catch (RemoteException | NullPointerException e) {
                }
            }
            // At 27 letters further input is ignored, keeping room for the terminator in
            // pinyinBytes.
            if (pinyinInput.length() >= 27) {//拼音串已满, pinyinBytes 末尾要留0
                return;
            }
            pinyinInput.insert(cursor, ch);
            cursor++;
        }

        /**
         * 输入不确定时,自动进行推荐
         *
         * @param context 参考
         */
        public void setContext(CharSequence context) {
            if (context == null)
                return;
            clearCandidates();
            // With prediction off in the settings, candidateCount stays 0 after clearing, so the
            // fetch below asks for zero words.
            if (InputSettings.isPrediction()) {
                String contextString = context.toString();
                try {
                    candidateCount = decoder.imGetPredictsNum(contextString);//预测到的总词数
                } catch (RemoteException | NullPointerException e) {
                    return;
                }
            }
            // With pageStarts at [0] and an empty list, hasMorePages falls through to
            // fetchCandidates and loads the first page.
            hasMorePages(0);//获取第一页
            fullyDecoded = false;
        }

        public String getCandidate(int i) {
            // Out-of-range indexes give null rather than throwing; callers such as the space
            // handler test for it.
            if (i >= 0 && i < candidates.size()) {
                return candidates.get(i);
            } else {
                return null;
            }
        }

        public boolean isCandidatesEmpty() {
            if (candidates.size() == 0) {
                return true;
            } else {
                return false;
            }
        }

        public int getInputLength() {
            return pinyinInput.length();
        }

        public void moveBackSyllable() {
            if (cursor > 0) {
                // If the cursor lies inside a fixed syllable i (after splitStarts[i + 1], up to
                // splitStarts[i + 2]), that whole syllable is deleted fuzzily and the cursor moves
                // to its start; otherwise one letter before the cursor is deleted.
                for (int i = 0; i < fixedLen; i++) {
                    if (splitStarts[i + 2] >= cursor && splitStarts[i + 1] < cursor) {
                        delPos = i;
                        cursor = splitStarts[i + 1];
                        fuzzyDelete = true;
                        break;
                    }
                }
                // Relies on delPos being -1 on entry, which searchOrChoose restores after each
                // deletion search.
                if (delPos < 0) {
                    delPos = cursor - 1;
                    cursor--;
                    fuzzyDelete = false;
                }
            }
        }

        /**
         * @param current 表现为相对的当前页(基于START)
         */
        public boolean hasMorePages(int current) {
            if (current < 0)
                return false;
            if (pageStarts.size() <= current)
                return false;
            // Example with pageStarts [0]: 25 loaded candidates give 25 - 0 >= 20, so true without
            // fetching; 5 candidates trigger a fetch and the result is true when at least one word
            // is loaded.
            if (pageStarts.size() > current + 1)
                return true;
            if (candidates.size() - pageStarts.elementAt(current) >= 20)
                return true;
            fetchCandidates();
            return pageStarts.elementAt(current) < candidates.size();
        }

        /**
         * 在加载更多选项时取出去列表中没有的那部分
         */
        private List<String> fetchCandidates() {
            // The date shortcut is excluded so the offset matches the decoder's list: 21 entries
            // with a shortcut give start 20; with candidateCount 45, count is 25, capped to 20,
            // loading decoder words 20 to 39.
            int start = candidates.size() - dateCount();//已有候选词数,从此之后开始加载
            int count = candidateCount - start;
            if (count > 20) {//单页默认为20词
                count = 20;
            }
            List<String> list = new ArrayList<String>();
            try {
                // The source depends on state: the choice list for pinyin, the prediction list
                // after a commit, or the app's completions.
                if (InputState.STATE_INPUT == state
                        || InputState.STATE_IDLE == state
                        || InputState.STATE_COMPOSING == state) {
                    list = decoder.imGetChoiceList(start, count, fixedLen);
                } else if (InputState.STATE_PREDICT == state) {
                    list = decoder.imGetPredictList(start, count);
                } else if (InputState.STATE_APP_COMPLETION == state) {
                    list = new ArrayList<String>();
                    if (completions != null) {
                        for (int pos = start; pos < count; pos++) {
                            CompletionInfo ci = completions[pos];
                            if (ci != null) {
                                CharSequence s = ci.getText();
                                if (s != null)
                                    list.add(s.toString());
                            }
                        }
                    }
                }
                // Appended to the shared list; the same new words are returned so the load-more
                // callback can send just them to the panel.
                candidates.addAll(list);
            } catch (RemoteException | NullPointerException e) {
                Log.w("PinyinIME", "PinyinDecoderService died", e);
            }
            return list;
        }

        /** 1 while a date shortcut (marked by its spaces) heads the list; it is not the decoder's */
        private int dateCount() {
            return candidates.size() > 0 && candidates.get(0).startsWith(" ") && candidates.get(0).endsWith(" ") ? 1 : 0;
        }

        /**
         * Search the result according to the current input string.
         */
        private void searchOrChoose(int index) {
            if (state != InputState.STATE_PREDICT) {
                // Captured before clearing so a tapped panel index maps to a decoder index: with a
                // shortcut at 0, tapping 2 chooses decoder item 1.
                int dateCount = dateCount();
                clearCandidates();
                int newSize = 0;
                try {
                    // A negative index means search again from the current input; zero or more
                    // chooses that candidate index. In prediction state the candidates are left
                    // untouched.
                    if (index < 0) {
                        if (getInputLength() != 0) {
                            // Allocated once and reused; only the first getInputLength() + 1 bytes
                            // matter to the decoder.
                            if (pinyinBytes == null) {
                                pinyinBytes = new byte[28];
                            }
                            for (int i = 0; i < getInputLength(); i++) {
                                pinyinBytes[i] = (byte) charAt(i);
                            }
                            pinyinBytes[getInputLength()] = 0;
                            if (delPos < 0) {
                                newSize = decoder.imSearch(pinyinBytes, getInputLength());
                            } else {
                                // Fixed syllables are cleared during a deletion search unless the
                                // state is STATE_COMPOSING.
                                boolean clearFixedThisStep = (InputState.STATE_COMPOSING != state);
                                newSize = decoder.imDelSearch(delPos, fuzzyDelete, clearFixedThisStep);
                                delPos = -1;
                            }
                        }
                    } else {
                        newSize = decoder.imChoose(index - dateCount);
                    }
                } catch (RemoteException | NullPointerException e) {
                }
                // Runs even when the decoder call threw, with newSize still 0, so the view state
                // is rebuilt either way.
                refreshFromDecoder(newSize);
            }
        }

        /**
         * 预测状态下选择候选词
         */
        private void selectPredict(int index) {
            if (InputState.STATE_PREDICT == state
                    && index >= 0 && index < candidateCount) {
                // Collapses the list to the chosen word and records it as fully fixed text with an
                // empty letter buffer.
                String result = candidates.get(index);
                clearCandidates();
                candidates.add(result);
                candidateCount = 1;
                pinyinInput.replace(0, pinyinInput.length(), "");
                cursor = 0;
                choiceText = result;
                fixedLen = choiceText.length();
                fullText = choiceText;
                cursorPos = fixedLen;
                fullyDecoded = true;
            }
        }

        /**
         * 重置输入状态
         */
        public void resetState() {
            // Only local state is cleared; the decoder, delPos and splitStarts are left as they
            // are.
            pinyinInput.delete(0, pinyinInput.length());
            pyLen = 0;
            cursor = 0;
            composingText = "";
            fixedLen = 0;
            fullyDecoded = false;
            fullText = "";
            choiceText = "";
            cursorPos = 0;
            clearCandidates();
        }

        public void clearCandidates() {
            candidates.clear();
            candidateCount = 0;
            pageStarts.clear();
            // One page starting at 0 must remain, since hasMorePages returns false when pageStarts
            // has no entry for the page asked.
            pageStarts.add(0);
            pageIndexes.clear();
            pageIndexes.add(0);
        }

        private void refreshFromDecoder(int newSize) {
            candidateCount = newSize;
            // A negative size counts as no result and skips paging; the decoder state is left
            // unread.
            if (newSize < 0) {//default 0
                candidateCount = 0;
                return;
            }
            try {
                splitStarts = decoder.imGetSplStart();
                String pyStr = decoder.imGetPyStr(false);
                pyLen = decoder.imGetPyStrLen(true);
                choiceText = decoder.imGetChoice(0);
                fixedLen = decoder.imGetFixedLen();
                // The decoder's normalised pinyin string replaces the local buffer, and the cursor
                // is clamped to it.
                pinyinInput.replace(0, pinyinInput.length(), pyStr);
                if (cursor > pinyinInput.length()) {
                    cursor = pinyinInput.length();
                }
                // Fixed Chinese prefix followed by the letters from the first unfixed syllable
                // onward.
                fullText = choiceText.substring(0, fixedLen)
                        + pinyinInput.substring(splitStarts[fixedLen + 1]);
                cursorPos = fullText.length();
                if (pyLen > 0) {
                    // When part of the input is invalid, the cursor position is moved back before
                    // the invalid tail.
                    cursorPos -= (pinyinInput.length() - pyLen);
                }
                if (pyLen == 0) {
                    composingText = fullText;
                } else {
                    // Builds fixed Chinese, then each unfixed syllable with a space after those
                    // ending before pyLen, then any invalid tail raw; fixed "你" with "hao" left
                    // gives "你hao".
                    composingText = choiceText.substring(0, fixedLen);
                    for (int pos = fixedLen + 1; pos < splitStarts.length - 1; pos++) {
                        composingText += pinyinInput.substring(splitStarts[pos],
                                splitStarts[pos + 1]);
                        if (splitStarts[pos + 1] < pyLen)
                            composingText += " ";
                    }
                    if (pyLen < pinyinInput.length()) {
                        composingText += pinyinInput.substring(pyLen);
                    }
                }
                // No syllables beyond the fixed ones means the input is fully decoded and no page
                // is fetched.
                if (splitStarts.length == fixedLen + 2) {
                    fullyDecoded = true;
                } else {
                    fullyDecoded = false;
                }
            } catch (RemoteException e) {
                Log.w("PinyinIME", "PinyinDecoderService died", e);
            } catch (Exception e) {
                candidateCount = 0;
                fullText = "";
            }
            if (!fullyDecoded) {
                hasMorePages(0);
            }
        }
    }

    /**
     * 输入法状态
     */
    public enum InputState {
        STATE_BYPASS,
        STATE_IDLE,
        STATE_INPUT,
        STATE_COMPOSING,
        /**
         * Set after a commit or by the clipboard key; the list then holds follow-on words or
         * clipboard text, which searchOrChoose leaves untouched.
         */
        STATE_PREDICT,
        STATE_APP_COMPLETION
    }

    /**
     * Connections with PinyinDecoderService.
     * 拼音解码服务连接
     */
    public class DecoderConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the binder into the decoder interface that every PinyinState search uses.
            pinyinState.decoder = IPinyinDecoderService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    @Override
    public View onCreateCandidatesView() {
        candidatesView = getLayoutInflater().inflate(R.layout.input_candidates_layout, null);
        // Hands the inflated layout to the panel as its floating view and makes the candidates
        // area visible.
        inputView.setInputFloatView(candidatesView);
        setCandidatesViewShown(true);
        return candidatesView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = InputAssistantService.this;
        // Binding starts here, but the decoder arrives asynchronously in onServiceConnected.
        bindDecoderService();
        registerReceivers();
        // 应用信息（价格、免费条数），与 HomeActivity 一样在后台取一次
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread so loading the cached app data does not block
                // service start.
                AppInfo.setAppInfo(context, CacheUtils.loadCached(context, CacheUtils.createCacheKey(), 0));
            }
        }).start();
    }

    @Override
    public void hideWindow() {
        super.hideWindow();
        // Composition is dropped whenever the window hides, so reopening starts with an empty
        // buffer.
        resetInput();
        inputView.finishInput();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.log("---------->竖屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.log("---------->横屏!!!!");
        }
        // Orientation is only logged; any configuration change drops the current composition.
        resetInput();
    }

    @Override
    public void onDestroy() {
        // Cancels the timeout and abandons audio focus before the decoder is unbound and the
        // receiver removed.
        stopAudio();
        unbindService(decoderConnection);//解码服务解除绑定
        unregisterReceiver(inputViewReceiver);//解除注册广播
        super.onDestroy();
        if (clipboardManager != null && clipListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; a filePath extra starts
        // playback of that file.
        String filePath = intent == null ? null : intent.getStringExtra("filePath");
        if (filePath != null) {
            playAudio(new File(filePath));//播放传入的音频
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public View onCreateInputView() {
        // The panel is built once and reused; its callbacks route keys to handleKey, candidate
        // taps to onCandidateSelected and load-more requests to fetchCandidates.
        if (inputView == null) {
            inputView = new SettingsPanel(this);//创建键盘根视图容器
            inputView.setInputViewActionListener(new KeyInfoCallback() {
                @Override
                public void onKeyInfo(KeyInfo keyInfo) {
                    handleKey(keyInfo);//传递键盘事件
                }
            });
            inputView.setInputCandidatesListener(new KeyActionCallback() {
                @Override
                public void onKeyAction(String primaryKey, int keyCode) {
                    // The callback's keyCode carries the tapped candidate's index in the list.
                    onCandidateSelected(keyCode);//候选字选中事件
                }
            });
            inputView.setInputLoadMoreListener(new ActionCallback() {
                @Override
                public void onAction() {
                    // Fetches the next page into the shared list and hands only the newly added
                    // words to the panel.
                    List<String> candidates = pinyinState.fetchCandidates();
                    inputView.updateCandidates(candidates);
                }
            });
            inputView.setInputCallbackListener(new ItemCallback() {
                @Override
                public void onItemSelected(ActionType actionType) {
                    if (actionType == ActionType.cleanChinese) {
                        resetInput();
                    } else if (actionType == ActionType.hideKeyboard) {
                        requestHideSelf(0);
                    }
                }
            });
            inputView.setInputAutoSendListener(new TextCallback() {
                @Override
                public void onTextInput(String text) {
                    InputConnection inputConnection = getCurrentInputConnection();
                    inputConnection.commitText(text, 1);
                    // After committing, triggers the search action when the panel reports a search
                    // field, otherwise the send action.
                    if (inputView.getImeOptions() == EditorInfo.IME_ACTION_SEARCH) {
                        getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                    } else {
                        getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_SEND);
                    }
                }

                @Override
                public void onTextSend(String text) {
                    // Commits the text without any editor action.
                    InputConnection inputConnection = getCurrentInputConnection();
                    inputConnection.commitText(text, 1);
                }
            });
            inputView.setInputSendVoiceListener(new FileCallback() {
                @Override
                public void onFile(File file) {
                    playAudio(file);
                }
            });
            // Taken after the panel exists, so updateCandidates can write composing text into it.
            candidatesTextView = inputView.getCandidatesTextView();
        }
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        if (!restarting) {
            // Keeps the action bits plus the no-enter-action flag; the panel is initialised only
            // for a fresh start, not a restart of the same field.
            int inputActions = attribute.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            inputView.startInput(getCurrentInputConnection(), attribute, inputActions, attribute.inputType);
        }
    }

    @Override
    public void showWindow(boolean showInput) {
        super.showWindow(showInput);
        // Clears composition each time the window shows, then reloads settings.
        resetInput();//重置拼音状态
        InputSettings.init(InputAssistantService.this);
    }

    @Override
    public void requestHideSelf(int flags) {
        super.requestHideSelf(flags);
    }

    /**
     * 注册键盘广播及剪贴板监听
     */
    private void registerReceivers() {
        inputViewReceiver = new InputViewReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("input_view_receiver");
        intentFilter.addAction("input_view_stop_send_receiver");
        intentFilter.addAction("voice_favorites_receiver");
        intentFilter.addAction("voice_add_delete_receiver");
        // From Android 13 (API 33) on, the receiver is registered as not exported; before that,
        // senders need the app's signature permission. Either way only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(inputViewReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);//注册广播
        } else {
            registerReceiver(inputViewReceiver, intentFilter, LanguageBulletUtils.BROADCAST_PERMISSION, null);//注册广播
        }
        // Clipboard watching starts together with the broadcast receiver, once per service
        // creation.
        registerClipboardListener();
    }

    private boolean hasComposingText() {
        // True whenever the composing text has any non-space character, including a fixed Chinese
        // prefix.
        return getCurrentPinyin().length() > 0;
    }

    private void deleteBackward() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // A down and up DEL pair lets the editor apply its own delete behaviour instead of
            // deleting text directly.
            final KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            ic.sendKeyEvent(downEvent);
            final KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
            ic.sendKeyEvent(upEvent);
        }
    }

    private void commitComposing() {
        // "ni hao" commits as "nihao"; prediction is disabled for this commit only.
        String text = getCurrentPinyin().replace("''", "'");//部分拼音
        predictEnabled = false;
        commitText(text);
    }

    /**
     * 监听剪贴板变化
     */
    private void registerClipboardListener() {
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);//获得剪切板管理器,用于监听复制的内容
        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // Every change is logged with the setting's value; the rest runs only when the
                // setting is on and the clip has items.
                boolean clipboard = InputSettings.isClipboard();
                AnalyticsEvents.logClipboard(context, "copyClipboard=>" + clipboard);
                if (clipboard && clipboardManager.hasPrimaryClip()
                        && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    ClipData clip = clipboardManager.getPrimaryClip();
                    if (clip != null) {
                        CharSequence clipText = clip.getItemAt(0).getText();
                        String text = clipText != null ? clipText.toString() : null;
                        if (!TextUtils.isEmpty(text)) {
                            // Only when this IME is the default: an active keyboard view shows the
                            // text as a candidate at once, otherwise it is stored in clipHistory.
                            if (InputMethodUtil.isDefaultInputMethod(context)) {
                                if (BaseKeyboardView.isActive()) {//活跃的键盘视图
                                    resetInput();
                                    inputView.showClipboardCandidate(text);//直接作为最后预测上屏
                                } else {//缓存作为剪贴板历史,LinkedHashMap有序
                                    // Keyed by hashCode, so two different texts with equal hashes
                                    // share one entry and the later one replaces the earlier.
                                    int hashCode = text.hashCode();
                                    clipHistory.remove(hashCode);//防止重复
                                    clipHistory.put(hashCode, text);
                                }
                            }
                            // Added to the persistent history whether or not this IME is the
                            // default, as long as the text is non-empty.
                            ClipboardHistory.addClip(context, text);
                            if (inputView != null) {
                                inputView.onClipCopied(text);
                            }
                        }
                    }
                }
            }
        };
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    /**
     * 播放音频超时异常
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops only when the input view is hidden; while it is shown the check is rescheduled
            // for another 60 seconds.
            if (!isInputViewShown()) {
                stopAudio();
                ToastUtils.showLongToast(context, "语音播放超时");
                AnalyticsEvents.logSendVoiceCompletion(context, "timeout=true");
            } else {
                handler.postDelayed(timeoutRunnable, SEND_VOICE_TIMEOUT);
            }
        }
    };

    /**
     * 停止播放音频
     */
    private void stopAudio() {
        // Cancels the timeout first, then abandons focus and nulls the listener so the next
        // playAudio does not abandon it again.
        handler.removeCallbacks(timeoutRunnable);
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
        }
    }

    /**
     * 绑定解码服务
     */
    private void bindDecoderService() {
        // Skips binding once the decoder is connected; the connection object is created once and
        // reused, and BIND_AUTO_CREATE starts the decoder service if it is not running.
        if (pinyinState.decoder == null) {
            Intent bindIntent = new Intent();
            bindIntent.setClass(this, PinyinDecoderService.class);
            if (decoderConnection == null) {
                decoderConnection = new DecoderConnection();
            }
            bindService(bindIntent, decoderConnection, Context.BIND_AUTO_CREATE);
        }
    }

}

/*
 * Drives a 26-key soft keyboard panel made of three letter rows (GridViews with WordListAdapters),
 * a row of function buttons and a horizontal candidate strip. Key taps become KeyInfo objects
 * handed to viewActionListener. The current page is held in keyboardStatus, and the chosen
 * language is held in the KeyboardStatus tag on langToggleButton. The switch methods move between
 * the pinyin, English, number and symbol pages by rewriting adapter words, annotations, column
 * counts and button labels. updateSuggestions replaces the candidate list; scrolling near its end
 * asks loadMoreListener for another page, which updateCandidates appends later through handler.
 */
package com.aldenex.smartinput.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.adapters.CustomLinearLayoutManager;
import com.aldenex.smartinput.adapters.StringListAdapter;
import com.aldenex.smartinput.adapters.WordListAdapter;
import com.aldenex.smartinput.beans.KeyInfo;
import com.aldenex.smartinput.callback.KeyActionCallback;
import com.aldenex.smartinput.config.ActionType;
import com.aldenex.smartinput.config.KeyboardStatus;
import com.aldenex.smartinput.config.ToolbarItem;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.services.InputAssistantService;
import com.aldenex.smartinput.services.InputAssistantService.InputState;
import app.util.DensityUtil;
import app.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyboardView extends BaseKeyboardView {
	/**
	 * Letter rows from top to bottom; each grid pairs with the adapter in the next field, and
	 * setKeyRows, updateKeyMode and setUppercaseLetter update all three together.
	 */
	protected GridView qwertyGrid, asdfGrid, zxcvGrid;
	protected WordListAdapter qwertyAdapter, asdfAdapter, zxcvAdapter;
	protected ImageButton shiftButton, deleteButton, switchButton;
	protected Button langToggleButton, symbolButton, commaButton, spaceButton, periodButton, questionButton, enterButton;
	protected RecyclerView candidateRecycler;
	/** 候选词适配器 */
	protected StringListAdapter candidateAdapter;
	/** 候选词布局管理器 */
	protected CustomLinearLayoutManager candidateLayoutManager;
	/** 加载更多的标识 */
	protected boolean loadingMore;
	/** 没有更多候选词 */
	protected boolean noMoreCandidates;

	// ************************************************************************************
	// ** Qwerty keyboard
	final String[] qwertyKeys = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p" };
	final String[] asdfKeys = { "a", "s", "d", "f", "g", "h", "j", "k", "l" };
	final String[] zxcvKeys = { "z", "x", "c", "v", "b", "n", "m" };
	/**
	 * Serves twice: as the top row of keys on the number page and as the annotations above q to p
	 * on the letter pages.
	 */
	final String[] digitRow = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };

	// 数字键：123
	final String[] numberSymbolsPinyin = { "@", "*", "#", "%", "&", "_", "|", "/", "(", ")" };
	/**
	 * Eight entries, one per key in the 8-column third row of the number page.
	 */
	final String[] numberPunctuationPinyin = { "\"", "\'", ":", ";", ",", "~", "!", "…" };
	final String[] numberSymbolsEnglish = { "@", "*", "#", "%", "&", "_", "|", "/", "(", ")" };
	final String[] numberPunctuationEnglish = { "\"", "\'", ":", ";", ",", "~", "!", "…" };

	// 符号键：~+=
	final String[] mathSymbols = { "~", "+", "-", "×", "÷", "•", "°", "<", ">", "=" };
	/**
	 * Ten and eight entries, matching the 10- and 8-column rows left by the number page, since
	 * switchSymbolMode swaps only the words.
	 */
	final String[] currencySymbolsPinyin = { "｛", "｝", "©", "£", "€", "￥", "$", "℃", "【", "】" };
	final String[] bracketSymbolsPinyin = { "《", "》", "^", "—", "\\", "√", "[", "]" };
	final String[] currencySymbolsEnglish = { "{", "}", "©", "£", "€", "￥", "$", "℃", "【", "】" };
	final String[] bracketSymbolsEnglish = { "《", "》", "^", "—", "\\", "√", "[", "]" };
	/**
	 * Same array object as digitRow, used where a row needs annotations rather than keys.
	 */
	final String[] digitKeys = digitRow;

	// 字母键上的附注符号
	final String[] pinyinSymbols = { "@", "*", "#", "%", "&", "_", "/", "（", "）", "x" };
	final String[] pinyinPunctuation = { "“", "”", "：", "；", "、", "！", "…", "x" };
	final String[] englishSymbols = { "@", "*", "#", "%", "&", "_", "/", "(", ")", "x" };
	final String[] englishPunctuation = { "\"", ",", ":", ";", "、", "!", "…", "x" };

	/**
	 * Field initializers, including the key arrays and click listeners, run right after super
	 * returns, so initViews can already hand them to buttons and adapters.
	 */
	public KeyboardView(Context context) {
		super(context);
		initViews();
	}

	private void initKeyGrids() {
		// Every row starts with pinyin annotations; setKeyRows later swaps both words and
		// annotations when the page changes.
		qwertyAdapter = new WordListAdapter(context, Arrays.asList(qwertyKeys), Arrays.asList(digitKeys));
		qwertyGrid.setAdapter(qwertyAdapter);
		qwertyAdapter.setOnItemClickListener(keyClickListener);
		qwertyAdapter.setOnItemLongClickListener(keyLongClickListener);

		asdfAdapter = new WordListAdapter(context, Arrays.asList(asdfKeys), Arrays.asList(pinyinSymbols));
		asdfGrid.setAdapter(asdfAdapter);
		asdfAdapter.setOnItemClickListener(keyClickListener);
		asdfAdapter.setOnItemLongClickListener(keyLongClickListener);

		zxcvAdapter = new WordListAdapter(context, Arrays.asList(zxcvKeys), Arrays.asList(pinyinPunctuation));
		zxcvGrid.setAdapter(zxcvAdapter);
		zxcvAdapter.setOnItemClickListener(keyClickListener);
		zxcvAdapter.setOnItemLongClickListener(keyLongClickListener);
	}

	private void initViews() {
		qwertyGrid = findViewById(R.id.qwertyGrid);
		asdfGrid = findViewById(R.id.asdfGrid);
		zxcvGrid = findViewById(R.id.zxcvGrid);
		shiftButton = findViewById(R.id.shiftButton);
		deleteButton = findViewById(R.id.deleteButton);
		switchButton = findViewById(R.id.switchButton);
		langToggleButton = findViewById(R.id.langToggleButton);
		symbolButton = findViewById(R.id.symbolButton);
		commaButton = findViewById(R.id.commaButton);
		spaceButton = findViewById(R.id.spaceButton);
		periodButton = findViewById(R.id.periodButton);
		questionButton = findViewById(R.id.questionButton);
		enterButton = findViewById(R.id.enterButton);
		candidateRecycler = findViewById(R.id.candidateRecycler);
		// A horizontal manager lays candidates out in one scrolling line; the scroll listener
		// below reads item counts from it.
		candidateLayoutManager = new CustomLinearLayoutManager(context);
		candidateLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
		// 设置布局管理器
		candidateRecycler.setLayoutManager(candidateLayoutManager);

		candidateAdapter = new StringListAdapter(context, new ArrayList<>());
		candidateRecycler.setAdapter(candidateAdapter);
		// Candidate taps go to candidatesListener, not viewActionListener, so they stay apart from
		// key input.
		candidateAdapter.setOnItemClickListener(new KeyActionCallback() {
			@Override
			public void onKeyAction(String key, int action) {
				playFeedback();
				candidatesListener.onKeyAction(key, action);
			}
		});
		candidateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {//设置监听器，滑动到底部加载更多
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				super.onScrolled(rv, dx, dy);
				int all = candidateLayoutManager.getItemCount();
				int curPos = candidateLayoutManager.findLastVisibleItemPosition();
				// More is requested only when there are over 10 items and fewer than 10 lie past
				// the last visible one; for example, with 30 items and position 21 visible, 30 −
				// 21 = 9 triggers a request.
				if (all > 10 && all - curPos < 10 && !loadingMore && !noMoreCandidates) {
					// Set before the request so the scroll events that keep arriving don't ask
					// again; updateCandidates' posted task or updateSuggestions clears it.
					loadingMore = true;
					loadMoreListener.onAction();
					LogUtil.log(all + "-------->加载更多啦 => " + curPos);
				}
			}
		});

		// setUppercaseLetter must follow initKeyGrids, because it calls the three adapters that
		// initKeyGrids creates.
		bindListeners();
		initKeyGrids();
		updateLangToggle();
		setUppercaseLetter(true);
	}

	/**
	 * Click listener for key short clicks.
	 */
	protected View.OnClickListener keyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//滚动时不响应点击
			if (candidateRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return;
			// Only TextView keys are read, and their label text is exactly what gets sent.
			if (!(v instanceof TextView)) return;
			playFeedback();
			String word = ((TextView) v).getText().toString();

			KeyInfo keyInfo = new KeyInfo();
			keyInfo.text = word;
			// Letters and digits map to their constants, so "q" becomes "KEYCODE_Q" and then
			// KEYCODE_Q; other labels get whatever keyCodeFromString returns for that name.
			keyInfo.keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + word.toUpperCase());
			viewActionListener.onKeyInfo(keyInfo);

			//拼音模式下输入大写字母时，切换为分词状态
			if (keyboardStatus == KeyboardStatus.pinyin) {
				// An uppercase letter in pinyin enters the segmentation state: the tag "X" makes
				// the next switch-key tap clear Chinese, and the comma key becomes 分词.
				char firstLetter = word.toCharArray()[0];
				if (firstLetter >= 'A' && firstLetter <= 'Z') {
					switchButton.setImageResource(R.drawable.ic_doc_wite);
					switchButton.setTag("X");
					commaButton.setText("分词");
					commaButton.setTextSize(10);
					// 0 matches none of the actions in setEnterBtnOption, so enter shows 回车 and a
					// tap then sends enforceRun false.
					setEnterBtnOption(0);
				}
			}
		}
	};
	/**
	 * Click listener for long click action.
	 */
	protected View.OnLongClickListener keyLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Sends the same KeyInfo as a short click. Returning false leaves the long press
			// unconsumed, so Android can still run the click on release.
			if (!(v instanceof TextView)) {
				return false;
			}
			String word = ((TextView) v).getText().toString();
			KeyInfo keyInfo = new KeyInfo();
			keyInfo.text = word;
			keyInfo.keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + word.toUpperCase());
			viewActionListener.onKeyInfo(keyInfo);
			return false;
		}

	};
	protected View.OnClickListener keyButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!(view instanceof Button)) return;
			playFeedback();
			Button button = (Button) view;
			String word = button.getText().toString();
			int id = button.getId();
			switch (id) {
				case R.id.enterButton:
					KeyInfo enterKeyInfo = new KeyInfo("\n", KeyEvent.KEYCODE_ENTER);
					// Any action label such as 发送 or 搜索 sets enforceRun; the plain 回车 label leaves
					// it false.
					enterKeyInfo.enforceRun = !word.equals("回车");
					viewActionListener.onKeyInfo(enterKeyInfo);
					break;
				case R.id.symbolButton:
					switchNumberMode(false);
					break;
				case R.id.commaButton:
					// The comma key's label decides its role: 。-style punctuation in pinyin, an
					// apostrophe separator while segmenting, otherwise the ~+= or 123 page toggle.
					if (word.equals("，")) {
						viewActionListener.onKeyInfo(new KeyInfo(word, KeyEvent.KEYCODE_COMMA));
					} else if (word.equals("分词")) {
						viewActionListener.onKeyInfo(new KeyInfo("'", KeyEvent.KEYCODE_APOSTROPHE));
					} else {
						switchSymbolMode();
					}
					break;
				case R.id.spaceButton:
					viewActionListener.onKeyInfo(new KeyInfo(" ", KeyEvent.KEYCODE_SPACE));
					break;
				case R.id.periodButton:
					// The label is 。 on the pinyin page and . elsewhere, so the text differs while
					// the key code stays KEYCODE_PERIOD.
					viewActionListener.onKeyInfo(new KeyInfo(word, KeyEvent.KEYCODE_PERIOD));
					break;
				case R.id.questionButton:
					// With KEYCODE_UNKNOWN, only the text carries meaning.
					viewActionListener.onKeyInfo(new KeyInfo(word, KeyEvent.KEYCODE_UNKNOWN));
					break;
				case R.id.langToggleButton:
					switchLanguage(false);
					break;
				default:
					break;
			}
			// The segmentation key keeps the segmentation state (switch tag and enter label).
			if (!word.equals("分词")) {
				// Any other button leaves segmentation: the switch key goes back to hiding the
				// keyboard, and enter is relabelled from the stored imeOptions.
				switchButton.setTag(null);
				setEnterBtnOption(imeOptions);
			}
		}
	};
	/**
	 * Deletes once and re-posts itself while repeatingDelete stays true; ACTION_UP or ACTION_CANCEL
	 * clears the flag and removes the pending post, which ends the loop.
	 */
	protected Runnable repeatDeleteTask = new Runnable() {
		@Override
		public void run() {
			if (repeatingDelete) {
				viewActionListener.onKeyInfo(new KeyInfo("", KeyEvent.KEYCODE_DEL));
				handler.postDelayed(repeatDeleteTask, longPressDelay);
			}
		}
	};
	//key bind listeners **********************************************************************************************
	@SuppressLint("ClickableViewAccessibility")
	private void bindListeners() {
		langToggleButton.setOnClickListener(keyButtonClickListener);
		symbolButton.setOnClickListener(keyButtonClickListener);
		commaButton.setOnClickListener(keyButtonClickListener);
		spaceButton.setOnClickListener(keyButtonClickListener);
		periodButton.setOnClickListener(keyButtonClickListener);
		questionButton.setOnClickListener(keyButtonClickListener);
		enterButton.setOnClickListener(keyButtonClickListener);
		shiftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playFeedback();
				// The icon is chosen from the state before the toggle, so an uppercase keyboard
				// shows the plain shift icon as it turns lowercase.
				if (qwertyAdapter.isUpperCase()) {
					shiftButton.setBackgroundResource(R.drawable.toolbar_button_bg);
					shiftButton.setImageResource(R.drawable.ic_keyboard_shift);
				} else {
					shiftButton.setBackgroundResource(R.drawable.toolbar_button_pressed_bg);
					shiftButton.setImageResource(R.drawable.ic_keyboard_shift_locked);
				}
				setUppercaseLetter(!qwertyAdapter.isUpperCase());
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One delete per tap. onTouch returns false, so this click still fires on release,
				// including once more after a held repeat, but not after ACTION_CANCEL.
				viewActionListener.onKeyInfo(new KeyInfo("", KeyEvent.KEYCODE_DEL));
			}
		});
		deleteButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The first repeat waits 500 ms. The delay is then lowered to 50 so each
					// re-post inside repeatDeleteTask fires every 50 ms; postDelayed has already
					// read 500.
					longPressDelay = 500; //延时
					repeatingDelete = true;
					playFeedback();
					handler.postDelayed(repeatDeleteTask, longPressDelay);
					longPressDelay = 50;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					repeatingDelete = false;
					handler.removeCallbacks(repeatDeleteTask);
				}
				// Returning false lets the button's normal click and pressed handling run
				// alongside this touch logic.
				return false;
			}
		});
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playFeedback();
				// A non-null tag comes from the segmentation state or a clipboard candidate; the
				// tap then clears pending Chinese instead of hiding the keyboard.
				if (switchButton.getTag() != null) {
					switchButton.setTag(null);
					callbackListener.onItemSelected(ActionType.cleanChinese);
				} else {
					callbackListener.onItemSelected(ActionType.hideKeyboard);
				}
			}
		});
	}

	@Override
	public void startInput(InputConnection inputConnection, EditorInfo editorInfo, int options, int inputType) {
		LogUtil.log("showWindow===>  imeOptions = " + options + "       inputType = " + inputType + "       isShowKeyboard = " + keyboardShown);
		// Kept so setEnterBtnOption can restore the enter label after segmentation or an empty
		// suggestion list.
		this.imeOptions = options;
		// Numeric and phone fields open the number page. Other fields open in pinyin, and a text
		// password is then toggled to English.
		switch (inputType) {
			case InputType.TYPE_CLASS_NUMBER:
			// Cases match exact values only; for example, a number field that is both signed and
			// decimal matches none and falls to the pinyin default.
			case InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED:
			case InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL:
			case InputType.TYPE_CLASS_PHONE:
				switchNumberMode(true);
				break;
			default:
				switchLanguage(true);
				// TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD is 0x01 | 0x80 = 0x81; forcing
				// pinyin and then toggling once leaves such fields in English.
				if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) switchLanguage(false);
		}
		setEnterBtnOption(options);
		super.startInput(inputConnection, editorInfo, options, inputType);
		//软键盘弹起后，提交待处理的最后一条文本
		handler.postDelayed(() -> {
			// Runs 100 ms after showing. Only the newest clipboard entry becomes a candidate, and
			// clearing the map drops the older ones, so each batch is offered once.
			LinkedHashMap<Integer, String> clips = InputAssistantService.clipHistory;
			if (clips.size() > 0) {
				Map.Entry<Integer, String> lastEntry = AppDataUtils.getLastEntry(clips);
				String lastItem = lastEntry.getValue();
				showClipboardCandidate(lastItem);
				InputAssistantService.clipHistory.clear();
			}
		}, 100);
	}

	public void updateCandidates(List<String> suggestions) {
		// An empty page means the source is exhausted; loadingMore stays set, and both flags stay
		// until updateSuggestions resets them.
		if (suggestions.size() > 0) {
			// Scrolling is frozen until the posted task has added the page, so the strip doesn't
			// move while the item count is changing.
			candidateLayoutManager.setScrollEnabled(false);
			// The page is added and notified together, outside the scroll callback that asked for
			// it; replacing the list drops a page not yet added (updateSuggestions).
			handler.postAtTime(new Runnable() {
				@Override
				public void run() {
					candidateAdapter.addItems(suggestions);
					// The range starts at the old count; with 20 items and a page of 10, the count
					// is 30 after adding, so the insertion is 10 items at 20.
					candidateAdapter.notifyItemRangeInserted(candidateAdapter.getItemCount() - suggestions.size(), suggestions.size());
					// 刷新完成后允许滑动
					candidateLayoutManager.setScrollEnabled(true);
					loadingMore = false;
				}
			}, candidateAdapter, android.os.SystemClock.uptimeMillis() + 100);
		} else {
			noMoreCandidates = true;
		}
	}

	/**
	 * 设置候选词
	 */
	public void updateSuggestions(List<String> suggestions, boolean scrollToTop, InputState state) {
		// Suggestions are ignored entirely unless the 26-key toolbar is in pinyin.
		if (getKeyboardType() == ToolbarItem.keyboard26 && getKeyboardStatus() == KeyboardStatus.pinyin) {
			suggestionLayout.setVisibility(View.GONE);
			// With no candidates outside prediction, composing is over: the switch icon, comma and
			// enter return to normal, and suggestionLayout is shown again.
			if (suggestions.size() == 0 && state != InputState.STATE_PREDICT) {//没有候选词并且不是预测词状态
				switchButton.setImageResource(R.drawable.ic_hide_keyboard);
				switchButton.setTag(null);
				commaButton.setText("，");
				setEnterBtnOption(imeOptions);
				suggestionLayout.setVisibility(View.VISIBLE);
			}
			// Prediction restores comma and enter but keeps suggestionLayout hidden, so its
			// candidates stay visible.
			if (state == InputState.STATE_PREDICT) {
				commaButton.setText("，");
				setEnterBtnOption(imeOptions);
			}
			noMoreCandidates = false;
			loadingMore = false;
			// Drops any page still queued by updateCandidates under the candidateAdapter token, so
			// an old page can't be appended to the new list.
			handler.removeCallbacksAndMessages(candidateAdapter);
			candidateLayoutManager.setScrollEnabled(true);
			//替换候选词
			candidateAdapter.replaceItems(suggestions);
			if (scrollToTop) {
				//当recyclerView可以滑动的时候
				if (candidateLayoutManager.getScrollEnabled()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							candidateRecycler.scrollToPosition(0);
						}
					}, 100);
				} else {
					candidateRecycler.scrollToPosition(0);
				}
			}
		}
	}

	protected void switchLanguage(boolean forcePinyin) {
		// Toggles only away from pinyin. Any other status, including English, number and symbol,
		// lands in pinyin, so leaving the number page always returns to pinyin.
		if (!forcePinyin && keyboardStatus == KeyboardStatus.pinyin) {//choose english
			callbackListener.onItemSelected(ActionType.cleanChinese);
			keyboardStatus = KeyboardStatus.english;
			setUppercaseLetter(false);
			updateLangToggle();
			commaButton.setVisibility(View.GONE);
			shiftButton.setVisibility(View.VISIBLE);
			shiftButton.setImageResource(R.drawable.ic_keyboard_shift);
			shiftButton.setBackgroundResource(R.drawable.toolbar_button_bg);
			periodButton.setText(".");
			questionButton.setText("?");
		} else {//choose chinese
			keyboardStatus = KeyboardStatus.pinyin;
			setUppercaseLetter(true);
			// The middle row gets 9 columns with 20 dp margins on each side, and the bottom row
			// gets 7 columns with 8 dp margins, centring the shorter rows.
			setKeyRows(qwertyKeys, asdfKeys, zxcvKeys, digitRow, pinyinSymbols, pinyinPunctuation, 9, 7, 20, 8);
			updateLangToggle();
			commaButton.setText("，");
			commaButton.setTextSize(14);
			commaButton.setBackgroundResource(R.drawable.toolbar_button_bg);
			commaButton.setTextColor(ContextCompat.getColor(context, R.color.toolbar_button_num_color));
			commaButton.setVisibility(View.VISIBLE);
			shiftButton.setVisibility(View.GONE);
			periodButton.setText("。");
			questionButton.setText("？");
		}

		// updateLangToggle has just set the tag to match keyboardStatus, so annotations follow the
		// new language; the English branch relies on this to restore its letter rows.
		if (KeyboardStatus.getKeyboardStatus(langToggleButton.getTag()) == KeyboardStatus.pinyin) {
			setKeyRows(qwertyKeys, asdfKeys, zxcvKeys, digitRow, pinyinSymbols, pinyinPunctuation, 9, 7, 20, 8);
		} else {
			setKeyRows(qwertyKeys, asdfKeys, zxcvKeys, digitRow, englishSymbols, englishPunctuation, 9, 7, 20, 8);
		}
		// Gives the symbol key its unpressed look, since every path here leaves the number page.
		symbolButton.setBackgroundResource(R.drawable.toolbar_button_100_bg);
		symbolButton.setTextColor(ContextCompat.getColor(context, R.color.toolbar_button_num_color));
		updateKeyMode();
	}

	/**
	 * The middle grid's parent must supply ConstraintLayout params and the bottom grid's parent
	 * LinearLayout params, or the casts throw; each left value is converted from dp and used for
	 * both start and end margins. The top grid keeps its columns and margins.
	 */
	protected void setKeyRows(String[] keys_1, String[] keys_2, String[] keys_3, String[] annotation1, String[] annotation2, String[] annotation3, int spanCount2, int spanCount3, float left2, float left3) {
		qwertyAdapter.setWords(keys_1);
		qwertyAdapter.setAnnotations(annotation1);
		ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) asdfGrid.getLayoutParams();
		asdfGrid.setNumColumns(spanCount2);
		asdfAdapter.setWords(keys_2);
		asdfAdapter.setAnnotations(annotation2);
		int marginLeft = DensityUtil.dp2px(context, left2);
		layoutParams2.setMarginStart(marginLeft);
		layoutParams2.setMarginEnd(marginLeft);
		asdfGrid.setLayoutParams(layoutParams2);
		LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) zxcvGrid.getLayoutParams();
		zxcvGrid.setNumColumns(spanCount3);
		zxcvAdapter.setWords(keys_3);
		zxcvAdapter.setAnnotations(annotation3);
		marginLeft = DensityUtil.dp2px(context, left3);
		layoutParams3.setMarginStart(marginLeft);
		layoutParams3.setMarginEnd(marginLeft);
		zxcvGrid.setLayoutParams(layoutParams3);
	}

	@Override
	public void finishInput() {
		super.finishInput();
		LogUtil.log("hideWindow----------->");
		// Toggles the language as switchLanguage(false) does (pinyin becomes English, anything
		// else pinyin) and clears any segmentation or clipboard tag.
		switchLanguage(false);
		switchButton.setTag(null);
	}

	public void onClipCopied(String text) {
	}

	/**
	 * Only the 26-key toolbar shows it; it then tags the switch key so the next tap clears Chinese
	 * instead of hiding the keyboard.
	 */
	public void showClipboardCandidate(String item) {
		if (keyboardType == ToolbarItem.keyboard26) {
			KeyInfo keyInfo = new KeyInfo(item, -272);
			viewActionListener.onKeyInfo(keyInfo);
			switchButton.setImageResource(R.drawable.ic_doc_wite);
			switchButton.setTag("X");
		}
	}

	protected void updateKeyMode() {
		// Called at the end of switchLanguage and switchNumberMode; switchSymbolMode's own branch
		// doesn't call it, so the adapters keep the mode they were given for the number page.
		qwertyAdapter.setMode(this.getKeyboardStatus());
		asdfAdapter.setMode(this.getKeyboardStatus());
		zxcvAdapter.setMode(this.getKeyboardStatus());
	}

	protected void switchNumberMode(boolean forceNumber) {//symbolButton
		// A second press on the number page leaves it through switchLanguage, which lands in
		// pinyin.
		if (!forceNumber && keyboardStatus == KeyboardStatus.number) {
			switchLanguage(false);
		} else {
			// Chinese is cleared only when the user leaves pinyin by the button, not when
			// startInput forces the number page.
			if (!forceNumber && keyboardStatus == KeyboardStatus.pinyin) {
				callbackListener.onItemSelected(ActionType.cleanChinese);
			}
			if (KeyboardStatus.getKeyboardStatus(langToggleButton.getTag()) == KeyboardStatus.pinyin) {
				// The number page uses 10 columns with 8 dp margins for the middle row and 8
				// columns with no margin for the bottom row.
				setKeyRows(digitRow, numberSymbolsPinyin, numberPunctuationPinyin, digitKeys, pinyinSymbols, pinyinPunctuation, 10, 8, 8, 0);
			} else {
				setKeyRows(digitRow, numberSymbolsEnglish, numberPunctuationEnglish, digitKeys, englishSymbols, englishPunctuation, 10, 8, 8, 0);
			}
			keyboardStatus = KeyboardStatus.number;
			symbolButton.setBackgroundResource(R.drawable.toolbar_button_pressed_bg);
			symbolButton.setTextColor(ContextCompat.getColor(context, R.color.toolbar_button_color));
			// This label makes the next comma tap call switchSymbolMode.
			commaButton.setText("~+=");
			commaButton.setTextSize(14);
			commaButton.setBackgroundResource(R.drawable.toolbar_button_100_bg);
			commaButton.setTextColor(ContextCompat.getColor(context, R.color.toolbar_button_num_color));
			commaButton.setVisibility(View.VISIBLE);
			shiftButton.setVisibility(View.GONE);
			periodButton.setText(".");
			questionButton.setText("?");
		}
		updateKeyMode();
	}

	protected void switchSymbolMode() {
		// Only the number page advances to symbols, and only the words change, so columns, margins
		// and annotations stay from the number page.
		if (keyboardStatus == KeyboardStatus.number) {
			keyboardStatus = KeyboardStatus.symbol;
			if (KeyboardStatus.getKeyboardStatus(langToggleButton.getTag()) == KeyboardStatus.pinyin) {
				qwertyAdapter.setWords(mathSymbols);
				asdfAdapter.setWords(currencySymbolsPinyin);
				zxcvAdapter.setWords(bracketSymbolsPinyin);
			} else {
				qwertyAdapter.setWords(mathSymbols);
				asdfAdapter.setWords(currencySymbolsEnglish);
				zxcvAdapter.setWords(bracketSymbolsEnglish);
			}
			commaButton.setText("123");
			commaButton.setBackgroundResource(R.drawable.toolbar_button_pressed_bg);
			commaButton.setTextColor(ContextCompat.getColor(context, R.color.toolbar_button_color));
		} else {
			// From the symbol page, or any other, this returns to or opens the number page.
			switchNumberMode(false);
		}
	}

	protected void updateLangToggle() {
		KeyboardStatus status;
		Spanned text;
		if (keyboardStatus == KeyboardStatus.pinyin) {
			text = Html.fromHtml("<big><font color='#2c2c2c'>中</font>/</big><small>英</small>");
			status = KeyboardStatus.pinyin;
		} else {
			text = Html.fromHtml("<small>中</small><big>/<font color='#2c2c2c'>英</font></big>");
			status = KeyboardStatus.english;
		}
		// The tag stores the KeyboardStatus itself; the other methods read it back through
		// KeyboardStatus.getKeyboardStatus to pick the annotation sets.
		langToggleButton.setTag(status);
		langToggleButton.setText(text);

	}

	protected void setEnterBtnOption(int options) {
		enterButton.setBackgroundResource(R.drawable.toolbar_button_pressed_bg);
		enterButton.setTextColor(ContextCompat.getColor(context, R.color.toolbar_button_color));
		// Only an exact match picks an action label; any other value, such as 0 from segmentation,
		// gets 回车 with the plain background.
		if (options == EditorInfo.IME_ACTION_SEND) {
			enterButton.setText("发送");
		} else if (options == EditorInfo.IME_ACTION_DONE) {
			enterButton.setText("完成");
		} else if (options == EditorInfo.IME_ACTION_NEXT) {
			enterButton.setText("下一个");
		} else if (options == EditorInfo.IME_ACTION_GO) {
			enterButton.setText("开始");
		} else if (options == EditorInfo.IME_ACTION_NONE) {
			enterButton.setText("换行");
		} else if (options == EditorInfo.IME_ACTION_PREVIOUS) {
			enterButton.setText("上一个");
		} else if (options == EditorInfo.IME_ACTION_SEARCH) {
			enterButton.setText("搜索");
		} else {
			enterButton.setText("回车");
			enterButton.setBackgroundResource(R.drawable.toolbar_button_100_bg);
			enterButton.setTextColor(ContextCompat.getColor(context, R.color.toolbar_button_num_color));
		}
	}

	protected void setUppercaseLetter(boolean isUpperCase) {
		// The shift key reads its state from qwertyAdapter alone, so all three must stay in step.
		qwertyAdapter.setUpperCase(isUpperCase);
		asdfAdapter.setUpperCase(isUpperCase);
		zxcvAdapter.setUpperCase(isUpperCase);
	}

}

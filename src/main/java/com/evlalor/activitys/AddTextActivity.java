/*
 * Shows a form for adding or editing a text sticker and returns the result as a StickerInfo.
 * onCreate inflates the layout and, after a short posted delay, loadInfo reads an optional
 * StickerInfo from the "psInfo" extra and passes it to initViews. initViews binds every widget,
 * attaches listeners and fills the form from that sticker. On OK, buildTextInfo turns the field
 * values into a StickerInfo. When adaptive size is on, buildStaticLayout measures the text to set
 * its width and height, and the sticker goes back to the caller under the same "psInfo" key.
 */
package com.evlalor.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout.Alignment;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.colorpicker.dialog.ColorChooserDialog;
import app.common.ui.KeyboardWatcher;
import app.util.DensityUtil;
import app.ui.base.BaseActivity;
import com.aldenex.smartinput.R;
import app.sticker.editor.model.StickerInfo;
import app.sticker.data.model.StickerType;
import app.sticker.data.model.TextEditInfo;
import app.sticker.paint.TextPaintBuilder;

import com.colorpickerview.view.ColorPanelView;
import com.nicespinner.NiceSpinner;

import java.util.Arrays;
import java.util.LinkedList;

public class AddTextActivity extends BaseActivity {

	/**
	 * These view fields are assigned only in initViews, which runs from the delayed loadInfo, so
	 * they stay null until that posted task has run.
	 */
	TextView titleText;
	ImageButton closeButton;
	EditText widthInput, heightInput;
	Switch adaptiveSizeSwitch;
	EditText xInput, yInput, radiusInput;
	EditText scaleInput, strokeWidthInput;
	ColorPanelView textColorPanel;
	NiceSpinner textSizeSpinner;
	ColorPanelView backgroundColorPanel, strokeColorPanel;
	CheckBox boldCheckBox, italicCheckBox, underlineCheckBox;
	RadioGroup alignmentGroup;
	RadioButton leftRadioButton, centerRadioButton, rightRadioButton;
	Switch hollowSwitch;
	EditText textEditText;
	Button okButton;
	ScrollView scrollView;
	/**
	 * Hidden when the launching intent sets the "isHidenAdaptiveSize" extra.
	 */
	private LinearLayout infoLayout;

	/**
	 * Maps the position of the first checked child to an alignment, so children must be
	 * RadioButtons in left, center, right order. With nothing checked, index stays 0 and the
	 * result is ALIGN_NORMAL, and any index past 2 falls through to that same default.
	 */
	private Alignment readAlignment(RadioGroup radioGroup) {
		Alignment alignment = Alignment.ALIGN_NORMAL;
		int index = 0;
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
			if (radioButton.isChecked()) {
				index = i;
				break;
			}
		}
		switch (index) {
			case 0:
				alignment = Alignment.ALIGN_NORMAL;
				break;
			case 1:
				alignment = Alignment.ALIGN_CENTER;
				break;
			case 2:
				alignment = Alignment.ALIGN_OPPOSITE;
				break;

		}
		return alignment;
	}

	/**
	 * Width is capped at 80% of screen width, for example 864px on a 1080px screen. If the widest
	 * line is narrower, the layout shrinks to that width plus the text size converted from dp. For
	 * example, a 300px line at size 20 on a density-3 screen gives 300 + 60 = 360px. Lines that
	 * are too wide, or text whose lines all measure zero, keep the cap and wrap.
	 */
	private StaticLayout buildStaticLayout(Activity activity, TextEditInfo textEditInfo) {
		String textString = textEditInfo.text;
		TextPaint textPaint = TextPaintBuilder.build(activity, textEditInfo);
		int textWidth = DensityUtil
				.getScreenSize(activity).width * 8 / 10;
		String[] sp = textString.split("\\n");
		int max = 0;
		for (int i = 0; i < sp.length; i++) {

			// Tags are stripped with a non-greedy match so markup such as "<b>" is not counted in
			// the measured width.
			sp[i] = sp[i].replaceAll("<.*?>", "");
			int width = (int) textPaint.measureText(sp[i]);
			if (width > max) {
				max = width;
			}
		}
		if (max != 0 && max < textWidth) {
			max += DensityUtil.dpToPx(activity, textEditInfo.textSize);
			textWidth = max;
		}
		// Italic is applied by wrapping the whole string in an HTML tag before Html.fromHtml
		// parses it, not through the paint.
		if (textEditInfo.italic) {
			textString = "<i>" + textString + "</i>";
		}
		Spanned text = Html.fromHtml(textString);
		// Spacing multiplier 1.0 and extra spacing 0 keep normal line height, and includePad true
		// adds font padding to the measured height.
		return new StaticLayout(text, textPaint, textWidth,
				Alignment.ALIGN_NORMAL, 1.0f, 0, true);
	}

	/**
	 * Returns null when any of the eight text fields is empty, which callers use to detect
	 * incomplete input. Values are not trimmed, so a field holding only spaces passes this check
	 * and then reaches the parse calls. x, y, radius and scale accept decimals, while width,
	 * height and stroke width go through Integer.parseInt, so a value like "12.5" throws
	 * NumberFormatException, which is not caught here.
	 */
	private StickerInfo buildTextInfo(Context context, EditText textEditText, EditText xInput, EditText yInput,
							  EditText radiusInput, EditText scaleInput, Switch adaptiveSizeSwitch,
							  EditText widthView, EditText heightView, ColorPanelView textColorPanel,
							  ColorPanelView backgroundColorPanel, NiceSpinner textSizeSpinner,
							  CheckBox boldCheckBox, CheckBox italicCheckBox, CheckBox underlineCheckBox,
							  Switch hollowSwitch, RadioGroup alignmentGroup, ColorPanelView strokeColorPanel,
							  EditText strokeWidthInput) {
		String textString = textEditText.getText().toString();
		String width = widthView.getText().toString();
		String height = heightView.getText().toString();
		String x = xInput.getText().toString();
		String y = yInput.getText().toString();
		String radius = radiusInput.getText().toString();
		String scale = scaleInput.getText().toString();
		String strokeWidth = strokeWidthInput.getText().toString();
		if (textString.length() > 0 && width.length() > 0 && height.length() > 0
				&& x.length() > 0 && y.length() > 0 && radius.length() > 0 && scale.length() > 0 &&
				strokeWidth.length() > 0) {
			StickerInfo stickerInfo = new StickerInfo();
			stickerInfo.x = Float.parseFloat(x);
			stickerInfo.y = Float.parseFloat(y);
			// Rotation is not editable in this form and is always reset to 0.
			stickerInfo.rotation = 0;
			stickerInfo.radius = Float.parseFloat(radius);
			stickerInfo.scale = Float.parseFloat(scale);
			stickerInfo.type = StickerType.text;
			TextEditInfo textEditInfo = new TextEditInfo();
			textEditInfo.text = textString;
			textEditInfo.adaptiveSize = adaptiveSizeSwitch.isChecked();
			stickerInfo.width = Integer.parseInt(width);
			stickerInfo.height = Integer.parseInt(height);
			textEditInfo.textColor = textColorPanel.getColor();
			stickerInfo.backgroundColor = backgroundColorPanel.getColor();
			stickerInfo.strokeColor = strokeColorPanel.getColor();
			stickerInfo.strokeWidth = Integer.parseInt(strokeWidth);
			// The text size comes from the spinner's selected string, so every spinner entry must
			// be an integer literal.
			textEditInfo.textSize = Integer.parseInt(textSizeSpinner.getSelectedItem().toString());
			textEditInfo.bold = boldCheckBox.isChecked();
			textEditInfo.italic = italicCheckBox.isChecked();
			textEditInfo.underline = underlineCheckBox.isChecked();
			textEditInfo.hollow = hollowSwitch.isChecked();
			textEditInfo.alignment = readAlignment(alignmentGroup);
			stickerInfo.textInfo = textEditInfo;
			return stickerInfo;
		}
		return null;
	}

	/**
	 * Each time the keyboard appears, scrolls down by the OK button's height plus 8dp so the
	 * button stays reachable. The reported keyboard height is not used.
	 */
	private void scrollOnKeyboardShow(final Button okButton) {
		new KeyboardWatcher(activity)
				.setListener(new KeyboardWatcher.OnKeyboardListener() {
					@Override
					public void onKeyboardShown(int keyboardHeight) {
						scrollView.smoothScrollBy(0,
								DensityUtil.dpToPx(
										activity,
										8.0F)
										+ okButton.getHeight());
					}

					@Override
					public void onKeyboardHidden() {
					}
				});
	}

	/**
	 * Inverse of readAlignment, relying on the same child order. Any alignment value other than
	 * the three listed selects child 0.
	 */
	private void setAlignment(RadioGroup radioGroup, Alignment alignment) {
		int index = 0;
		switch (alignment) {
			case ALIGN_NORMAL:
				index = 0;
				break;
			case ALIGN_CENTER:
				index = 1;
				break;
			case ALIGN_OPPOSITE:
				index = 2;
				break;
		}
		RadioButton button = (RadioButton) radioGroup.getChildAt(index);
		button.setChecked(true);
	}

	/**
	 * Opens a color dialog seeded with the panel's current color and writes the chosen color back
	 * to the panel. When a companion input is given, a non-zero color bumps it from "0" to "5", so
	 * picking a stroke color also gives a visible stroke width.
	 */
	private void showColorPicker(AppCompatActivity hostActivity, final ColorPanelView colorPanel, final EditText otherInput) {
		ColorChooserDialog dialog = ColorChooserDialog.newInstance(
				colorPanel.getColor(), true);
		dialog.setListener(new ColorChooserDialog.OnColorListener() {
			@Override
			public void onColorSelected(int color) {
				colorPanel.setColor(color);
				if (color != 0 && otherInput != null) {
					if (otherInput.getText().toString().equals("0"))
						otherInput.setText("5");
				}
			}

			@Override
			public void onDialogDismissed() {

			}
		});
		dialog.show(hostActivity.getSupportFragmentManager());
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews(StickerInfo stickerInfo) {
		setFinishOnTouchOutside(false);
		scrollView = (ScrollView) findViewById(R.id.activity_add_text_scrollView);
		infoLayout = (LinearLayout) findViewById(R.id.activity_text_info_layout);
		titleText = (TextView) findViewById(R.id.activity_add_text_title);
		closeButton = (ImageButton) findViewById(R.id.activity_add_text_close);
		widthInput = (EditText) findViewById(R.id.activity_text_width);
		heightInput = (EditText) findViewById(R.id.activity_text_height);
		adaptiveSizeSwitch = (Switch) findViewById(R.id.activity_switch_adaptive_size);
		// Callers can hide the adaptive-size section through this boolean extra.
		if (getIntent().getBooleanExtra("isHidenAdaptiveSize", false)) {
			infoLayout.setVisibility(View.GONE);
		}
		xInput = (EditText) findViewById(R.id.activity_text_x);
		yInput = (EditText) findViewById(R.id.activity_text_y);
		radiusInput = (EditText) findViewById(R.id.activity_text_radius);
		scaleInput = (EditText) findViewById(R.id.activity_text_scale);
		strokeWidthInput = (EditText) findViewById(R.id.activity_text_stroke);
		textColorPanel = (ColorPanelView) findViewById(R.id.activity_text_color_ColorPanelView);
		textSizeSpinner = (NiceSpinner) findViewById(R.id.activity_text_size_Spinner);
		backgroundColorPanel = (ColorPanelView) findViewById(R.id.activity_text_bg_ColorPanelView);
		strokeColorPanel = (ColorPanelView) findViewById(R.id.activity_text_stroke_ColorPanelView);
		boldCheckBox = (CheckBox) findViewById(R.id.activity_checkbox_bold);
		italicCheckBox = (CheckBox) findViewById(R.id.activity_checkbox_italic);
		underlineCheckBox = (CheckBox) findViewById(R.id.activity_checkbox_underline);
		alignmentGroup = (RadioGroup) findViewById(R.id.activity_radioGroup_text_style);
		leftRadioButton = (RadioButton) findViewById(R.id.activity_radioButton_left);
		centerRadioButton = (RadioButton) findViewById(R.id.activity_radioButton_center);
		rightRadioButton = (RadioButton) findViewById(R.id.activity_radioButton_right);
		hollowSwitch = (Switch) findViewById(R.id.activity_switch_hollow);
		textEditText = (EditText) findViewById(R.id.activity_editText_text);
		okButton = (Button) findViewById(R.id.activity_text_info_button_ok);
		// Enabled state is synced once from the initial switch state. The listener below keeps it
		// in sync afterwards.
		widthInput.setEnabled(!adaptiveSizeSwitch.isChecked());
		heightInput.setEnabled(!adaptiveSizeSwitch.isChecked());
		adaptiveSizeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				widthInput.setEnabled(!b);
				heightInput.setEnabled(!b);
				// Turning adaptive size on zeroes width and height because they will be measured
				// on submit. Turning it off fills in the size measured from the current input, and
				// leaves the fields unchanged when any required field is empty.
				if (b) {
					widthInput.setText("0");
					heightInput.setText("0");
				} else {
					StickerInfo s = buildTextInfo(activity, textEditText, xInput, yInput, radiusInput, scaleInput,
							adaptiveSizeSwitch, widthInput, heightInput, textColorPanel, backgroundColorPanel,
							textSizeSpinner, boldCheckBox, italicCheckBox, underlineCheckBox, hollowSwitch,
							alignmentGroup, strokeColorPanel, strokeWidthInput);
					if (s != null) {
						StaticLayout sl = buildStaticLayout(activity, s.textInfo);
						widthInput.setText(String.valueOf(sl.getWidth()));
						heightInput.setText(String.valueOf(sl.getHeight()));
					}
				}
			}
		});
		textColorPanel.setColor(Color.BLACK);
		textColorPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showColorPicker(activity, textColorPanel, null);
			}
		});
		// A background color of 0 is fully transparent, so new stickers start with no background
		// or stroke color.
		backgroundColorPanel.setColor(0);
		backgroundColorPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showColorPicker(activity, backgroundColorPanel, null);
			}
		});
		strokeColorPanel.setColor(0);
		strokeColorPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the stroke panel passes a companion input, the stroke width field.
				showColorPicker(activity, strokeColorPanel, strokeWidthInput);
			}
		});
		// Fifteen preset sizes. Edit mode selects the stored size by its string form, so a stored
		// size not in this list cannot match an entry.
		LinkedList<String> dataset = new LinkedList<String>(Arrays.asList(
				"8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28",
				"32", "36", "40", "46"));
		textSizeSpinner.setItemNums(5);
		textSizeSpinner.setDataSource(dataset);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 自带滚动条的TextView
		textEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the enclosing ScrollView from taking over the gesture so the multi-line
				// field can scroll itself. Returning false still lets the EditText handle the
				// touch.
				textEditText.getParent()
						.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StickerInfo s = buildTextInfo(activity, textEditText, xInput, yInput, radiusInput, scaleInput,
						adaptiveSizeSwitch, widthInput, heightInput, textColorPanel, backgroundColorPanel,
						textSizeSpinner, boldCheckBox, italicCheckBox, underlineCheckBox, hollowSwitch,
						alignmentGroup, strokeColorPanel, strokeWidthInput);
				if (s != null) {
					TextEditInfo textEditInfo = s.textInfo;
					// With adaptive size on, the stored width and height are replaced by the
					// measured layout size, so whatever the width and height fields contain (zeros
					// after toggling on) does not reach the result.
					if (textEditInfo.adaptiveSize) {
						StaticLayout layout = buildStaticLayout(activity, textEditInfo);
						s.width = layout.getWidth();
						s.height = layout.getHeight();
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The result uses the same "psInfo" key that loadInfo reads, so the sticker
					// can be passed straight back in for editing.
					bundle.putSerializable("psInfo", s);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(activity, "输入框不能为空", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Edit mode. Calling setChecked on the adaptive switch can fire its listener and zero the
		// size fields, so width and height must be set after it. The next two lines restore the
		// stored values.
		if (stickerInfo != null && stickerInfo.textInfo != null) {
			titleText.setText("修改");
			okButton.setText("修改");
			adaptiveSizeSwitch.setChecked(stickerInfo.textInfo.adaptiveSize);
			widthInput.setText(String.valueOf(stickerInfo.width));
			heightInput.setText(String.valueOf(stickerInfo.height));
			xInput.setText(String.valueOf(stickerInfo.x));
			yInput.setText(String.valueOf(stickerInfo.y));
			// Radius is shown truncated to an int, so a stored fractional radius is saved back
			// without its fraction after an edit.
			radiusInput.setText(String.valueOf((int) stickerInfo.radius));
			scaleInput.setText(String.valueOf(stickerInfo.scale));
			strokeWidthInput.setText(String.valueOf(stickerInfo.strokeWidth));
			textColorPanel.setColor(stickerInfo.textInfo.textColor);
			textSizeSpinner.setSelectedIndex(String.valueOf(stickerInfo.textInfo.textSize));
			backgroundColorPanel.setColor(stickerInfo.backgroundColor);
			strokeColorPanel.setColor(stickerInfo.strokeColor);
			boldCheckBox.setChecked(stickerInfo.textInfo.bold);
			italicCheckBox.setChecked(stickerInfo.textInfo.italic);
			underlineCheckBox.setChecked(stickerInfo.textInfo.underline);
			setAlignment(alignmentGroup, stickerInfo.textInfo.alignment);
			hollowSwitch.setChecked(stickerInfo.textInfo.hollow);
			textEditText.setText(stickerInfo.textInfo.text);
			// Places the cursor at the end of the restored text.
			textEditText.setSelection(textEditText.getText().toString().length());
		} else {
			titleText.setText("添加");
			okButton.setText("添加");
			// New stickers default to size 20.
			textSizeSpinner.setSelectedIndex("20");
		}
		scrollOnKeyboardShow(okButton);
	}

	private void loadInfo() {
		setTitle("");
		setSwipeBackEdgeTracking(false);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		StickerInfo stickerInfo = null;
		// A missing extra leaves stickerInfo null, which initViews treats as add mode.
		Object tempObject = getIntent().getSerializableExtra("psInfo");
		if (tempObject != null) {
			stickerInfo = (StickerInfo) tempObject;
		}
		initViews(stickerInfo);
	}

	/**
	 * Every exit path, including the close and OK buttons, goes through here, so the exit
	 * animation is applied each time.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_push_transparent,
				R.anim.activity_push_bottom);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_text);
		// Loading is posted with a 10 ms delay rather than run inline, so all view binding and
		// listener setup happen after onCreate returns.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadInfo();
			}
		}, 10);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}

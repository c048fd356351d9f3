/*
 * Lets the user paste or type many bullet texts at once, splits them by a separator and hands the
 * pieces back to the calling activity as a result. The list goes out under "list" and the filter
 * switch under "isFilterNull". The help menu explains the format and can fill in a sample. The
 * import menu copies clipboard text that contains the "@#@#@" marker into the form.
 */
package com.aldenex.smartinput.activitys;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.util.CommonUtils;
import app.util.ToastUtils;
import app.ui.base.BaseActivity;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.AnalyticsEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class MultiAddLanguageBulletActivity extends BaseActivity {

    private Button addButton;
    private EditText inputText;
    private EditText separatorText;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch filterNullSwitch;

    /**
     * The caller receives RESULT_OK with both extras; this activity finishes straight after, so it
     * returns one result at most.
     */
    private void returnBullets(ArrayList<String> list) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("list", list);
        intent.putExtra("isFilterNull", filterNullSwitch.isChecked());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * An empty separator field means one item per line.
     */
    private String getSeparator() {
        String separator = separatorText.getText().toString();
        if (TextUtils.isEmpty(separator)) {
            separator = "\n";
        }
        return separator;
    }

    private void initViews() {
        setTitle("批量添加");
        clearHomeClickListener();
        addButton = (Button) findViewById(R.id.btn_add);
        inputText = (EditText) findViewById(R.id.text_input);
        separatorText = (EditText) findViewById(R.id.text_separator);
        filterNullSwitch = (Switch) findViewById(R.id.switch_filter);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action appends a newline instead of submitting; returning false leaves
                // the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    inputText.append("\n");
                }
                return false;
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = inputText.getText().toString();
                // Empty input does nothing: no result is set and the activity stays open.
                if (!TextUtils.isEmpty(text)) {
                    // Text holding the marker is treated as shared data: the separator is forced
                    // to the marker and empty-item filtering turned off, whatever the user had
                    // set.
                    if (text.contains("@#@#@")) {
                        separatorText.setText("@#@#@");
                        filterNullSwitch.setChecked(false);
                    }
                    // The separator is taken literally; split drops trailing empty strings. For
                    // example, "11111\n22222\n33333\n" yields three items.
                    String[] split = text.split(Pattern.quote(getSeparator()));
                    ArrayList<String> list = new ArrayList<>(Arrays.asList(split));
                    returnBullets(list);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_add_bullet);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_multi_add_bullet, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            // The positive button fills in the sample data and places the cursor after it.
            createAlertDialog("帮助", "批量添加说明：批量添加的字弹以换行符分割\n" + "举例子、以下是要添加的数据：\n" + "\n11111\n22222\n33333\n\n11111，22222，33333，这3条数据会批量添加到自定义字弹。\n" +
                    "\n--------------\n\n导入字弹说明：复制好友分享的字弹数据，点击【导入字弹】即可批量添加。",
                    "返回", null, "我要试试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            inputText.setText("11111\n22222\n33333\n");
                            // 18 is the length of the sample text (three runs of 5 digits, each
                            // followed by a newline: 3 × 6), so the cursor sits at its end.
                            inputText.setSelection(18);
                        }
                    }).show();
        } else if (id == R.id.action_import) {
            String clipboardText = CommonUtils.getClipboardText(activity);
            // Only clipboard text with the marker is accepted; it fills the form with the same
            // settings the add button applies, while other text opens a failure dialog that offers
            // a tutorial video. Both outcomes are logged with the clipboard text and a success
            // flag.
            if (clipboardText.contains("@#@#@")) {
                inputText.setText(clipboardText);
                separatorText.setText("@#@#@");
                filterNullSwitch.setChecked(false);
                ToastUtils.showLongToast(activity, "导入成功");
                AnalyticsEvents.logImport(activity, clipboardText, true);
            } else {
                createAlertDialog("导入失败", "剪贴板中没识别到字弹内容，请复制好友的字弹再重新导入。", "视频教程",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tutorial is passed as a one-element list of raw resource
                                // ids.
                                Integer[] videos = new Integer[]{R.raw.import_bullet};
                                ArrayList<Integer> videoList = new ArrayList<>(Arrays.asList(videos));
                                VideoPlayActivity.start(activity, videoList, null);
                            }
                        }, "返回", null).show();
                AnalyticsEvents.logImport(activity, clipboardText, false);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.onResumePage(this);
    }
}

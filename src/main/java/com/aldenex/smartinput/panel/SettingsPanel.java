/*
 * Shows the keyboard settings as a one-column list, built by loadSettings from the current
 * InputSettings values each time showSettings runs. Four rows are on/off switches and two open a
 * choice dialog. SettingsAdapter binds each row and reports taps to a SettingListener. The panel's
 * listener maps a row's title to the matching InputSettings setter and then saves. For the dialog
 * rows, reloadListener is handed to showSendDialog so that loadSettings can rebuild the rows with
 * the new descriptions. finishInput and showSettings set and reset keyboardType the same way the
 * clipboard panel does.
 */
package com.aldenex.smartinput.panel;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.InputSettingsInfo;
import com.aldenex.smartinput.config.ExpandAction;
import com.aldenex.smartinput.config.LoopMode;
import com.aldenex.smartinput.config.SendMode;
import com.aldenex.smartinput.config.ToolbarItem;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.InputSettings;
import app.common.util.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsPanel extends VoicePanelView {
    private ImageButton closeButton4;
    private RecyclerView settingsList;

    /**
     * One list instance is reused: loadSettings clears and refills it on each call rather than
     * making a new one.
     */
    private List<InputSettingsInfo> settingsItems = new ArrayList<>();
    private SettingsAdapter settingsAdapter;

    public SettingsPanel(Context context) {
        super(context);

        // The list stays empty after construction; rows appear only once showSettings calls
        // loadSettings.
        initViews();
    }

    private void initViews() {
        closeButton4 = findViewById(R.id.closeButton4);
        settingsList = findViewById(R.id.settingsList);
        closeButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close tap is logged with the label "input" before the panel returns to the
                // default keyboard.
                AnalyticsEvents.logSettingsConfig(context, "input");
                resetToDefaultKeyboard();
            }
        });

        // A grid with a span count of 1 lays rows out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        settingsList.setLayoutManager(layoutManager);
        settingsAdapter = new SettingsAdapter(R.layout.item_input_settings);
        settingsList.setAdapter(settingsAdapter);
        settingsAdapter.setListener(new SettingListener() {
            @Override
            public void onSettingClick(InputSettingsInfo inputSettings) {
                // Rows are dispatched by their exact title text, so these strings must match the
                // titles built in loadSettings. A title changed in only one place makes its row do
                // nothing.
                if (inputSettings.title.equals("按键声音")) {
                    // For switch rows, item.isCheck already holds the new state, because the
                    // adapter sets it before calling the listener.
                    InputSettings.setSound(inputSettings.isCheck);
                } else if (inputSettings.title.equals("按键震动")) {
                    InputSettings.setVibrate(inputSettings.isCheck);
                } else if (inputSettings.title.equals("联想输入")) {
                    InputSettings.setPrediction(inputSettings.isCheck);
                } else if (inputSettings.title.equals("剪贴板收集")) {
                    InputSettings.setClipboard(inputSettings.isCheck);
                } else if (inputSettings.title.equals("字弹连发模式")) {
                    // The final argument lets the dialog call reloadListener, which reruns
                    // loadSettings so the row shows the newly chosen mode or loop text.
                    showSendDialog("SettingsMode", inputSettings.title, false, reloadListener);
                } else if (inputSettings.title.equals("字弹循环次数")) {
                    showSendDialog("SettingsLoop", inputSettings.title, true, reloadListener);
                }

                // save runs after every row tap, including the two dialog rows, where it runs when
                // the dialog opens.
                InputSettings.save();
            }
        });
    }

    /**
     * This is an instance field initializer, so it is set before the constructor body and
     * initViews run, and it exists by the time any row can be tapped.
     */
    private final DialogInterface.OnClickListener reloadListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            loadSettings();
        }
    };

    private void loadSettings() {
        // Six rows are added in a fixed order: four switch rows, whose description comes from
        // getString of their boolean, and two "more" rows, whose isCheck is always false and whose
        // description is the current mode or loop text.
        settingsItems.clear();
        settingsItems.add(new InputSettingsInfo(
                ExpandAction.check, "按键声音", InputSettingsInfo.getString(InputSettings.isSound()),
                R.drawable.icon_key_sound, InputSettings.isSound()));
        settingsItems.add(new InputSettingsInfo(
                ExpandAction.check, "按键震动", InputSettingsInfo.getString(InputSettings.isVibrate()),
                R.drawable.icon_key_vibrate, InputSettings.isVibrate()));
        settingsItems.add(new InputSettingsInfo(
                ExpandAction.check, "联想输入", InputSettingsInfo.getString(InputSettings.isPrediction()),
                R.drawable.icon_prediction, InputSettings.isPrediction()));
        settingsItems.add(new InputSettingsInfo(
                ExpandAction.check, "剪贴板收集", InputSettingsInfo.getString(InputSettings.isClipboard()),
                R.drawable.icon_clipboard, InputSettings.isClipboard()));
        settingsItems.add(new InputSettingsInfo(
                ExpandAction.more, "字弹连发模式", SendMode.getModeText(context, InputSettings.getSendMode()),
                R.drawable.icon_auto_send, false));
        settingsItems.add(new InputSettingsInfo(
                ExpandAction.more, "字弹循环次数", LoopMode.getLoopText(context, InputSettings.getSendLoop()),
                R.drawable.icon_word_loop, false));

        // setList swaps the adapter's whole data set, so each call replaces the rows shown rather
        // than adding to them.
        settingsAdapter.setList(settingsItems);
    }

    @Override
    public void finishInput() {
        super.finishInput();

        // Only the settings type is reset to the default keyboard type.
        if (keyboardType == ToolbarItem.settings) {
            keyboardType = ToolbarItem.keyboard26;
        }
    }

    @Override
    public void showSettings() {
        super.showSettings();

        // Without the storage permission the list is not built; the message is shown and the panel
        // returns to the default keyboard.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showMessage("提示", "没有读取SD卡权限，加载数据失败。\n请进入APP设置读取SD卡权限。");
            resetToDefaultKeyboard();
        } else {
            keyboardType = ToolbarItem.settings;

            loadSettings();
        }
    }

    public class SettingsAdapter extends BaseQuickAdapter<InputSettingsInfo, BaseViewHolder> {

        private SettingListener listener;

        public SettingsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final InputSettingsInfo item) {
            // Row views are recycled, so every field, visibility and listener below is set on each
            // bind.
            ConstraintLayout container = holder.getView(R.id.layoutInputSettingsContainer);
            ImageView iconView = holder.getView(R.id.layoutInputSettingsIcon);
            TextView titleView = holder.getView(R.id.layoutInputSettingsTitle);
            TextView descriptionView = holder.getView(R.id.layoutInputSettingsDescription);
            Switch settingSwitch = holder.getView(R.id.layoutInputSettings);
            ImageView rightArrow = holder.getView(R.id.layoutInputSettingsArrow);

            // The switch cannot be tapped directly; taps go to the container, which forwards them
            // with performClick.
            settingSwitch.setClickable(false);
            // The old listener is removed before setChecked, so binding a recycled view does not
            // fire the listener left from the row it showed before.
            settingSwitch.setOnCheckedChangeListener(null);
            settingSwitch.setChecked(item.isCheck);

            iconView.setBackgroundResource(item.iconId);
            titleView.setText(item.title);
            descriptionView.setText(item.description);

            // Switch rows show the switch and hide the arrow; "more" rows do the reverse.
            if (item.settingsType == ExpandAction.check) {
                settingSwitch.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else {
                settingSwitch.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            }

            settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton sw, boolean isCheck) {
                    // The item is updated in place and the row rebound before the listener runs.
                    // For example, with sound on, a tap sets isCheck to false, refreshes the
                    // description, redraws the row, and the listener then calls setSound(false)
                    // and saves.
                    item.isCheck = isCheck;
                    item.description = InputSettingsInfo.getString(isCheck);
                    notifyItemChanged(holder.getAdapterPosition());

                    if(listener != null) {
                        listener.onSettingClick(item);
                    }
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.settingsType == ExpandAction.check) {
                        // performClick toggles the switch even though it is not clickable, which
                        // fires onCheckedChanged and so reaches the listener through that path.
                        settingSwitch.performClick();
                    } else {
                        // "More" rows have no switch state to change, so the listener is called
                        // directly with the item unchanged.
                        if(listener != null) {
                            listener.onSettingClick(item);
                        }
                    }
                }
            });
        }

        public void setListener(SettingListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Receives the row that was tapped; for switch rows its isCheck and description already
     * reflect the new state.
     */
    public interface SettingListener {
        void onSettingClick(InputSettingsInfo inputSettings);
    }
}

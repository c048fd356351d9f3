/*
 * Shows the clipboard history panel, stacked on top of the emoji panel it extends. Saved history
 * is loaded on a worker thread and handed to ClipboardAdapter inside handler.post. Newly copied
 * text goes to the top through putFirst. Tapping a row sends its text through autoSendListener.
 * The panel also holds a switch that saves whether clipboard collection is on, and a clear button
 * that wipes both the stored history and the list. showClipboard and finishInput set and reset
 * keyboardType, which marks this panel as the active one.
 */
package com.aldenex.smartinput.panel;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.customer.controllers.LoadingBar;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.config.ToolbarItem;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.ClipboardHistory;
import com.aldenex.smartinput.helper.InputSettings;
import app.util.CommonUtils;
import app.common.util.permission.PermissionUtils;

import java.util.List;

public class ClipboardPanel extends EmojiPanel {
    private ImageButton closeButton2, clearButton;
    private RecyclerView clipboardList;
    private Switch clipboardSwitch;
    private LoadingBar loadingBar2;

    private ClipboardAdapter clipboardAdapter;

    /**
     * super(context) runs EmojiPanel's setup first, so the emoji views are wired and the emoji
     * load has started before this class looks up its own views.
     */
    public ClipboardPanel(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        closeButton2 = findViewById(R.id.closeButton2);
        clearButton = findViewById(R.id.clearButton);
        clipboardSwitch = findViewById(R.id.clipboardSwitch);
        clipboardList = findViewById(R.id.clipboardList);
        clipboardList.setLayoutManager(new LinearLayoutManager(context));
        clipboardAdapter = new ClipboardAdapter(R.layout.item_clipboard);
        clipboardList.setAdapter(clipboardAdapter);

        // loadingBar2 lives inside the adapter's empty view, so its loading and null-state
        // indicators are seen only while the list has no rows.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.item_null_layout, null);
        loadingBar2 = emptyView.findViewById(R.id.loadingBar2);
        clipboardAdapter.setEmptyView(emptyView);
        clipboardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The log label ends with the tapped row's index; tapping the third row logs a
                // label ending in "=>2".
                autoSendListener.onTextSend(clipboardAdapter.getItem(position));
                AnalyticsEvents.logClipboard(context, "clickClipboard=>InputViewClipboard=>" + position);
            }
        });
        closeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToDefaultKeyboard();
            }
        });
        clipboardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored and saved at once, so the choice holds even if the panel
                // is never closed normally.
                InputSettings.setClipboard(isChecked);
                InputSettings.save();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is offered only when rows exist; on an empty list the tap
                // does nothing.
                if(clipboardAdapter.getData().size() > 0) {
                    showAlertDialog("提示", "清空剪贴板所有内容？", "清空", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored history is cleared before the shown rows. The null state is
                            // set by hand because no reload follows to set it.
                            ClipboardHistory.clearHistory(context);
                            clipboardAdapter.getData().clear();
                            clipboardAdapter.notifyDataSetChanged();
                            loadingBar2.showNullState();
                        }
                    }, "取消", null);
                }
            }
        });

        getClipboardData();
    }

    @Override
    public void finishInput() {
        super.finishInput();

        // Only the clipboard type is reset to the default keyboard type, so finishing input while
        // another panel type is active leaves it unchanged.
        if (keyboardType == ToolbarItem.clipboard) {
            keyboardType = ToolbarItem.keyboard26;
        }
    }

    @Override
    public void onClipCopied(String text) {
        super.onClipCopied(text);

        // Each copied text goes to the top of the list, and the list scrolls back to the top.
        clipboardAdapter.putFirst(text);
        clipboardList.scrollToPosition(0);
    }

    @Override
    public void showClipboard() {
        super.showClipboard();

        // Without the storage permission the history is not read at all, and the user is sent back
        // to the default keyboard after the message.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showMessage("提示", "没有读取SD卡权限，加载数据失败。\n请进入APP设置读取SD卡权限。");
            resetToDefaultKeyboard();
        } else {
            keyboardType = ToolbarItem.clipboard;
            // A reload happens only when the list is empty, so opening the panel again keeps rows
            // already loaded or added by onClipCopied. The loading indicator is shown before the
            // worker thread starts.
            if (clipboardAdapter.getData().size() == 0) {
                loadingBar2.showLoading();
                getClipboardData();
            }

            // The switch is synced from saved settings on each open. If the saved value differs
            // from the switch's state, the change listener fires and saves that same value back.
            clipboardSwitch.setChecked(InputSettings.isClipboard());
        }
    }

    private void getClipboardData() {
        // The history is read on a new thread, and only the post to handler touches the adapter or
        // loadingBar2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> history = ClipboardHistory.getHistoryItems(context);

                // The pause runs on the worker thread, so the loading indicator stays up for at
                // least 300 ms without blocking the UI.
                CommonUtils.sleepQuietly(300);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (history.size() > 0) {
                            // addData appends to whatever rows the adapter already holds, and an
                            // empty history shows the null state instead.
                            clipboardAdapter.addData(history);
                        } else {
                            loadingBar2.showNullState();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Each row shows one history string in clipTextView.
     */
    public class ClipboardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ClipboardAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.clipTextView, item);
        }

        // Removes an existing equal entry and puts the new one at the top
        public void putFirst(String newItem) {
            // The hash is compared first, then the text, and the loop stops at the first hit, so
            // at most one earlier entry goes. newItem must not be null.
            int hashCode = newItem.hashCode();
            // For rows ["a","b","c"], putFirst("b") removes index 1 and inserts at 0, giving
            // ["b","a","c"]; putFirst("d") removes nothing and gives ["d","a","b","c"].
            for (int i = 0; i < getData().size(); i++) {
                if (hashCode == getData().get(i).hashCode() && newItem.equals(getData().get(i))) {
                    removeAt(i);
                    break;
                }
            }
            addData(0, newItem);
        }
    }
}

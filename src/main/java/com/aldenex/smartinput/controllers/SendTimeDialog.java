/*
 * Lets the user pick the custom repeat-send delay from a scrolling wheel, and stores the picked
 * index under SendModeTimeValue in shared preferences. The wheel lists five sub-second options
 * followed by 1 to 100 seconds, and getSendTimeSeconds turns a stored index back into seconds, so
 * the list order and this decoding must agree. buildDialog connects createView and saveSelection
 * to an AlertDialog.
 */
package com.aldenex.smartinput.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.util.SharedPrefs;
import app.util.ToastUtils;

import com.loopview.LoopView;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.config.SendMode;
import com.aldenex.smartinput.helper.InputSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendTimeDialog {

    private Context context;

    public View dialogView;
    public LoopView loopView;

    private static final String[] delayOptions = {"0.5秒", "0.6秒", "0.7秒", "0.8秒", "0.9秒"};
    private List<String> items = new ArrayList<>();

    public SendTimeDialog(Context context) {
        this.context = context;
    }

    /**
     * Indexes 0 to 4 map to 0.5 to 0.9 seconds; from 5 on, each index adds one second, so 5 gives
     * 1 s and the default 8 gives 4 s.
     */
    public static float getSendTimeSeconds(Context context) {
        int index = delayOptions.length;
        int position = SharedPrefs.getInt(context, "SendModeTimeValue", 8);
        float sendTime;

        if (position < index) {
            switch (position) { // 显示从0.5开始
                case 0:
                    sendTime = (float)0.5;   // 0.5秒
                    break;
                case 1:
                    sendTime = (float)0.6;   // 0.6秒
                    break;
                case 2:
                    sendTime = (float)0.7;   // 0.7秒
                    break;
                case 3:
                    sendTime = (float)0.8;   // 0.8秒
                    break;
                case 4:
                    sendTime = (float)0.9;   // 0.9秒
                    break;
                default:
                    sendTime = (float)1.0;
                    break;
            }
        } else {
            sendTime = position - index + 1;   // 从1秒开始显示
        }

        return sendTime;
    }

    /**
     * The choice is saved only by the positive button, and the dialog cannot be closed with back
     * or an outside tap because it is not cancelable.
     */
    public AlertDialog.Builder buildDialog (AlertDialog.Builder builder) {
        builder.setView(createView());

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveSelection();
            }
        });
        builder.setNegativeButton("取消", null);

        builder.setCancelable(false);

        return builder;
    }

    public View createView() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.loop_view_layout, null);

        TextView titleView = (TextView) dialogView.findViewById(R.id.title_text);

        String localSendMode = InputSettings.getSendMode();
        // The title shows the delay the current send mode gives outside live apps; with Customize,
        // this is the stored custom value.
        int sendTime = SendMode.getSendTime(context, localSendMode, "", false);
        float seconds = sendTime * 1f / 1000;
        titleView.setText("当前设置：" + seconds +"秒");

        loopView = (LoopView) dialogView.findViewById(R.id.loop_view);

        fillItems();
        loopView.setItems(items);

        // Defaults to index 8, the same 4 s that getSendTimeSeconds assumes when nothing is
        // stored.
        int position = SharedPrefs.getInt(context, "SendModeTimeValue", delayOptions.length + 3);
        loopView.setInitPosition(position);

        return dialogView;
    }

    /**
     * Appends to items, giving 105 entries: indexes 0 to 4 hold the sub-second labels and indexes
     * 5 to 104 hold the labels 1秒 to 100秒.
     */
    public void fillItems() {
        items.addAll(Arrays.asList(delayOptions));
        for (int i = 1; i < 101; ++i) {
            items.add(i + "秒");
        }
    }

    public void saveSelection() {

        int position = loopView.getSelectedItem();
        ToastUtils.showLongToast(context, "设置了：" + items.get(position));
        SharedPrefs.putInt(context, "SendModeTimeValue", position);
    }
}

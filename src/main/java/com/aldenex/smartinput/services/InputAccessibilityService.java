package com.aldenex.smartinput.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.util.CommonUtils;
import app.util.ToastUtils;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.beans.StatementInfo;
import com.aldenex.smartinput.config.LoopMode;
import com.aldenex.smartinput.config.SendMode;
import com.aldenex.smartinput.floating.FloatingWindow;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.InputSettings;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.evlalor.info.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 直播连发的辅助服务。支持的直播软件（R.array.live_send_packages）在前台时显示悬浮窗，列出已保存字弹的
 * 各个分类；点一个分类，就按连发模式（间隔）和循环次数，把其中的语录依次填入最近获得焦点的输入框并点
 * “发送”。悬浮窗可拖动、收起成气泡（floating/）。以 "isStop" 启动时停止连发并关闭服务。
 */
public class InputAccessibilityService extends AccessibilityService {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SendWindow sendWindow;
    private boolean liveApp;
    /** 最近获得焦点的输入框 */
    private AccessibilityNodeInfo inputNode;
    /** 连发中的语录，null 表示没有在连发 */
    private List<StatementInfo> sendList;
    private long sendCount, sendTotal;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String packageName = String.valueOf(event.getPackageName());
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && !getPackageName().equals(packageName)) {
            liveApp = Arrays.asList(getResources().getStringArray(R.array.live_send_packages)).contains(packageName);
            if (liveApp && sendWindow == null && Settings.canDrawOverlays(this)) {
                sendWindow = new SendWindow();
                sendWindow.showAtDefault();
            }
        }
        AccessibilityNodeInfo source = event.getSource();
        if (source != null && source.isEditable()) {
            inputNode = source;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("isStop", false)) {
            if (sendWindow != null) {
                sendWindow.dismiss();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                disableSelf();
            }
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onInterrupt() {
        stopSending();
    }

    @Override
    public void onDestroy() {
        if (sendWindow != null) {
            sendWindow.dismiss();
        }
        super.onDestroy();
    }

    private void startSending(String bullet, String category) {
        stopSending();
        String path = LanguageBulletUtils.getBulletFilePath(this, bullet, category);
        List<StatementInfo> list = StatementInfo.getStatementInfoList(path, CommonUtils.readFileText(path));
        if (list.isEmpty()) {
            return;
        }
        // 与键盘的连发一样：非默认的模式和次数为会员功能
        if (InputSettings.isVipSend() && !AppDataUtils.isVip(this) && !AppInfo.getAppInfo().isFree) {
            ToastUtils.showToast(this, "此功能为会员专属，需要开通VIP会员才能使用。");
            return;
        }
        sendList = list;
        sendCount = 0;
        sendTotal = (long) list.size() * LoopMode.getLoopInt(InputSettings.getSendLoop());
        sendWindow.setTitle("连发中：" + AppDataUtils.cleanString(category));
        handler.post(sendTask);
    }

    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            sendText(sendList.get((int) (sendCount % sendList.size())).text);
            sendCount++;
            if (sendCount < sendTotal) {
                String next = sendList.get((int) (sendCount % sendList.size())).text;
                handler.postDelayed(this, SendMode.getSendTime(InputAccessibilityService.this, InputSettings.getSendMode(), next, liveApp));
            } else {
                stopSending();
            }
        }
    };

    private void stopSending() {
        handler.removeCallbacks(sendTask);
        sendList = null;
        if (sendWindow != null) {
            sendWindow.setTitle("直播连发");
        }
    }

    /**
     * 填入输入框再点“发送”；界面上没有发送按钮时用输入法的回车（Android 11 起）
     */
    private void sendText(String text) {
        if (inputNode == null || !inputNode.refresh()) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        inputNode.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
        AccessibilityNodeInfo sendButton = findSendButton(getRootInActiveWindow());
        if (sendButton != null) {
            sendButton.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            inputNode.performAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER.getId());
        }
    }

    private static AccessibilityNodeInfo findSendButton(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }
        if (node.isClickable() && ("发送".equals(String.valueOf(node.getText()))
                || "发送".equals(String.valueOf(node.getContentDescription())))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findSendButton(node.getChild(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * 悬浮窗：字弹分类列表和“停止连发”
     */
    private class SendWindow extends FloatingWindow {

        SendWindow() {
            super(InputAccessibilityService.this, -1, -1, 240, 320);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.floating_send_window;
        }

        @Override
        public void showWindow(FloatingWindow window, Bundle savedInstance) {
            super.showWindow(window, savedInstance);
            setTitle("直播连发");
            final List<String[]> categories = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            String bulletDir = LanguageBulletUtils.getLanguageBulletDir(getContext()).getAbsolutePath();
            for (File bullet : LanguageBulletUtils.listFilesByTime(bulletDir)) {
                for (File file : LanguageBulletUtils.listSortedFiles(bullet.getAbsolutePath())) {
                    categories.add(new String[]{bullet.getName(), file.getName()});
                    titles.add(AppDataUtils.normalizeFileName(bullet.getName()) + " · " + AppDataUtils.cleanString(file.getName()));
                }
            }
            ListView listView = findView(R.id.send_category_list);
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startSending(categories.get(position)[0], categories.get(position)[1]);
                }
            });
            findView(R.id.send_stop_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSending();
                }
            });
        }

        @Override
        public void dismiss() {
            stopSending();
            sendWindow = null;
            super.dismiss();
        }
    }
}

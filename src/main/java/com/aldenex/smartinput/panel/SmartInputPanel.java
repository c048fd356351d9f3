/*
 * Keyboard panel with three linked lists. Picking a bullet in the bar reloads its category files,
 * picking a category reloads its statements, and tapping a statement types it through
 * autoSendListener. Auto-send copies the shown statements, and a Runnable on handler then types
 * them one by one, rescheduling itself with a delay taken from the send mode. It keeps going until
 * the loop total is reached or stopSending runs. updateLanguageBullet keeps the three lists in
 * step with changes made in the app.
 */
package com.aldenex.smartinput.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.activitys.GetVipActivity;
import com.aldenex.smartinput.adapters.AutoSendAdapter;
import com.aldenex.smartinput.adapters.NavigationBarAdapter;
import com.aldenex.smartinput.adapters.StatementAdapter;
import com.aldenex.smartinput.beans.AutoSendInfo;
import com.aldenex.smartinput.beans.FavoritesCategory;
import com.aldenex.smartinput.beans.NavigationBarInfo;
import com.aldenex.smartinput.beans.StatementInfo;
import com.aldenex.smartinput.callback.ValueCallback;
import com.aldenex.smartinput.config.LoopMode;
import com.aldenex.smartinput.config.PanelType;
import com.aldenex.smartinput.config.SendMode;
import com.aldenex.smartinput.controllers.SendTimeDialog;
import com.aldenex.smartinput.helper.AnalyticsEvents;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.InputSettings;
import com.aldenex.smartinput.helper.LanguageBulletUtils;
import com.aldenex.smartinput.helper.VoiceLoader;

import app.util.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 字弹面板：上方是已保存的字弹，左侧是所选字弹的分类，右侧是该分类的语录。点一条语录即上屏发送；
 * "连发"按设置的连发模式（间隔）和循环次数依次发送该分类的语录，直到发完或停止。
 * Also holds what the panels above it share: the VIP check, the send-mode and loop dialogs and
 * the hand-off of a voice file to the service.
 */
public class SmartInputPanel extends KeyboardView {
    /**
     * Each panel gets its own helper; because it is an inner class, it uses this panel's
     * sendVoiceListener.
     */
    protected FileHelper fileHelper = new FileHelper();

    private ImageButton closeButton0;
    private Button autoSendButton;
    private AutoSendAdapter bulletAdapter;
    private NavigationBarAdapter categoryAdapter;
    private StatementAdapter statementAdapter;

    /** 连发中的语录，null 表示没有在连发 */
    private List<StatementInfo> sendList;
    /**
     * sendCount is how many statements have been typed so far; sendTotal is the number of
     * statements times the loop count.
     */
    private long sendCount, sendTotal;

    public SmartInputPanel(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        closeButton0 = findViewById(R.id.closeButton0);
        autoSendButton = findViewById(R.id.autoSendButton);
        RecyclerView bulletBar = findViewById(R.id.bulletBar);
        ListView categoryList = findViewById(R.id.bulletNavList);
        RecyclerView statementList = findViewById(R.id.statementList);

        bulletBar.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        bulletAdapter = new AutoSendAdapter(R.layout.voice_bar_item_view);
        bulletBar.setAdapter(bulletAdapter);
        bulletAdapter.setSelectListener(new ValueCallback() {
            @Override
            public void onValue(String title, int position) {
                // A new bullet means new categories; passing null selects the first one.
                loadCategories(null);
            }
        });

        categoryAdapter = new NavigationBarAdapter(context);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setSelectListener(new ValueCallback() {
            @Override
            public void onValue(String title, int position) {
                loadStatements();
            }
        });

        statementList.setLayoutManager(new LinearLayoutManager(context));
        statementAdapter = new StatementAdapter(R.layout.input_statement_item);
        statementList.setAdapter(statementAdapter);
        statementAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                String text = statementAdapter.getItem(position).text;
                // Types the statement once, separate from auto-send, and logs it with the current
                // bullet and category titles.
                autoSendListener.onTextInput(text);
                AnalyticsEvents.logSendText(context, getBulletTitle(), getCategoryTitle(), text);
            }
        });

        closeButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToDefaultKeyboard();
            }
        });
        autoSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendList doubles as the running flag, so the same button starts and stops
                // sending.
                if (sendList != null) {
                    stopSending();
                } else {
                    startSending();
                }
            }
        });
    }

    @Override
    public void showLanguageBullet() {
        super.showLanguageBullet();
        // The bar is filled only once; later additions and removals arrive through
        // updateLanguageBullet.
        if (bulletAdapter.getData().isEmpty()) {
            List<AutoSendInfo> bullets = new ArrayList<>();
            for (File folder : LanguageBulletUtils.listFilesByTime(dataPath)) {
                // The second argument is true only for the first (oldest) folder, since bullets is
                // empty only on that pass.
                bullets.add(new AutoSendInfo(new FavoritesCategory(folder.getName()), bullets.isEmpty()));
            }
            bulletAdapter.setList(bullets);
            loadCategories(null);
        }
    }

    @Override
    public void finishInput() {
        super.finishInput();
        stopSending();
    }

    private String getBulletTitle() {
        // Returns null when there is no bullet, and loadCategories then shows an empty category
        // list.
        return bulletAdapter.getData().isEmpty() ? null : bulletAdapter.getTitle(bulletAdapter.getSelectedPosition());
    }

    private String getCategoryTitle() {
        return categoryAdapter.getCount() == 0 ? null : categoryAdapter.getTitle(categoryAdapter.getSelectedPosition());
    }

    /**
     * 所选字弹的分类（语录文件），选中名为 selected 的，没有时选中第一个
     */
    private void loadCategories(String selected) {
        List<FavoritesCategory> categories = new ArrayList<>();
        int position = 0;
        if (getBulletTitle() != null) {
            for (File file : LanguageBulletUtils.listSortedFiles(LanguageBulletUtils.getCategoryDir(context, getBulletTitle()))) {
                // Matching by file name keeps the chosen category after a reload; if nothing
                // matches, position stays 0.
                if (file.getName().equals(selected)) {
                    position = categories.size();
                }
                categories.add(new FavoritesCategory(file.getName()));
            }
        }
        categoryAdapter.setItems(NavigationBarInfo.getNavigationBarInfoList(categories, position), position);
        // Statements follow the newly selected category, or are cleared when there is none.
        loadStatements();
    }

    private void loadStatements() {
        if (getCategoryTitle() == null) {
            statementAdapter.clearItems();
            return;
        }
        VoiceLoader.loadStatements(this, getBulletTitle(), getCategoryTitle(), new VoiceLoader.StatementListener() {
            @Override
            public void onStatementsLoaded(List<StatementInfo> list) {
                // The list is replaced whenever VoiceLoader delivers results through this
                // listener.
                statementAdapter.setList(list);
            }
        });
    }

    /**
     * 应用里字弹（bar）、分类（navigation）或语录（send）有变化
     */
    public void updateLanguageBullet(String category, PanelType type, String filename, boolean isRemove, boolean isRename, String oldFilename) {
        if (type == PanelType.bar) {
            if (isRemove) {
                // Read before removing, while getBulletTitle still reports the entry that is going
                // away.
                boolean selected = category.equals(getBulletTitle());
                bulletAdapter.removeByTitle(category);
                if (selected) {
                    // removeByTitle moves the selection to the first bullet
                    loadCategories(null);
                }
            } else if (!bulletAdapter.getData().isEmpty()) {
                // Added only if the bar is already filled; otherwise showLanguageBullet will read
                // the new folder from disk.
                bulletAdapter.addUnique(new AutoSendInfo(new FavoritesCategory(category), false));
            }
        } else if (category != null && category.equals(getBulletTitle())) {
            String selected = getCategoryTitle();
            if (type == PanelType.navigation) {
                // When the selected category is renamed, its new name is selected so the selection
                // follows the file; otherwise the old selection is kept by name.
                loadCategories(isRename && oldFilename.equals(selected) ? filename : selected);
            } else if (filename != null && filename.equals(selected)) {
                // Statement changes cause a reload only when they touch the category on screen.
                loadStatements();
            }
        }
    }

    /**
     * 连发：非默认的连发模式和循环次数为会员功能
     */
    private void startSending() {
        if (statementAdapter.getData().isEmpty()) {
            return;
        }
        String sendMode = InputSettings.getSendMode();
        String sendLoop = InputSettings.getSendLoop();
        // Returns when InputSettings.isVipSend() holds and checkVipAllowed refuses, after it has
        // shown its dialog.
        if (InputSettings.isVipSend() && checkVipAllowed("AutoSend")) {
            return;
        }
        // Works on a copy, so reloading the statement list mid-run does not change what is being
        // sent.
        sendList = new ArrayList<>(statementAdapter.getData());
        sendCount = 0;
        // Example: 3 statements with a loop count of 2 give a total of 6, sent as indexes 0, 1, 2,
        // 0, 1, 2.
        sendTotal = (long) sendList.size() * LoopMode.getLoopInt(sendLoop);
        autoSendButton.setText("停止");
        AnalyticsEvents.logAutoSend(context, getBulletTitle(), getCategoryTitle(), sendMode, sendLoop);
        // The first statement goes out at once; sendTask spaces out the rest.
        handler.post(sendTask);
    }

    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            // Taking sendCount modulo the list size cycles through the statements on every loop.
            autoSendListener.onTextInput(sendList.get((int) (sendCount % sendList.size())).text);
            sendCount++;
            if (sendCount < sendTotal) {
                String next = sendList.get((int) (sendCount % sendList.size())).text;
                // The delay comes from the next text and from the mode read now, so a mode change
                // takes effect mid-run.
                handler.postDelayed(this, SendMode.getSendTime(context, InputSettings.getSendMode(), next, false));
            } else {
                stopSending();
            }
        }
    };

    public void stopSending() {
        // Removing the queued task stops further sends; when idle, the call only resets the
        // button, which is what finishInput relies on.
        handler.removeCallbacks(sendTask);
        sendList = null;
        autoSendButton.setText("连发");
    }

    /**
     * 非会员时提示开通会员，返回 true（不允许）
     */
    public boolean checkVipAllowed(final String origin) {
        // Returns false for members or when the app is free; true means blocked, after the VIP
        // dialog has been shown.
        if (AppDataUtils.isVip(context) || AppInfo.getAppInfo().isFree) {
            return false;
        }
        showAlertDialog("温馨提示", "此功能为会员专属，需要开通VIP会员才能使用。", "开通VIP会员", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = IntentUtils.createIntent(context, GetVipActivity.class);
                intent.putExtra("origin", origin);
                intent.putExtra("isInput", true);
                context.startActivity(intent);
            }
        }, "取消", null);
        return true;
    }

    /**
     * 连发模式（isLoop 为 false）或循环次数：Normal、Loop_1 以外为会员功能，自定义模式时再选间隔
     */
    public void showSendDialog(final String origin, String title, final boolean isLoop, final DialogInterface.OnClickListener after) {
        // The current setting is preselected; isLoop chooses between the loop list and the mode
        // list.
        int checked = isLoop ? LoopMode.getLoopIndex(InputSettings.getSendLoop()) : SendMode.getModeIndex(InputSettings.getSendMode());
        showDialog(getAlertDialog().setTitle(title).setSingleChoiceItems(isLoop ? R.array.loopText : R.array.modeText, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String name = isLoop ? LoopMode.getLoopName(context, which) : SendMode.getSendName(context, which);
                // Only Loop_1 and Normal are free. Any other choice goes through checkVipAllowed,
                // and if it is refused nothing is saved and after is not called.
                boolean isDefault = isLoop ? LoopMode.getSendLoop(name) == LoopMode.Loop_1 : SendMode.getSendMode(name) == SendMode.Normal;
                if (!isDefault && checkVipAllowed(origin)) {
                    return;
                }
                if (isLoop) {
                    InputSettings.setSendLoop(name);
                } else {
                    InputSettings.setSendMode(name);
                }
                // Saved before the custom-interval dialog opens, so Customize is stored whatever
                // happens in that dialog.
                InputSettings.save();
                if (!isLoop && SendMode.getSendMode(name) == SendMode.Customize) {
                    showDialog(new SendTimeDialog(context).buildDialog(getAlertDialog()));
                }
                // after runs for every accepted choice, Customize included.
                after.onClick(dialog, which);
            }
        }).setNegativeButton("取消", null));
    }

    /**
     * 把语音文件交给输入法服务播放
     */
    public class FileHelper {
        public void sendFile(File file) {
            // Forwards the file directly to the panel's sendVoiceListener.
            sendVoiceListener.onFile(file);
        }
    }
}

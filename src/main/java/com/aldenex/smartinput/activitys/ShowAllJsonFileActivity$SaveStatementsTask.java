package com.aldenex.smartinput.activitys;

import android.app.ProgressDialog;

import app.util.CommonUtils;

import com.aldenex.smartinput.beans.JsonFileInfo;
import com.aldenex.smartinput.beans.LanguageBulletInfo;
import com.aldenex.smartinput.beans.StatementInfo;
import com.aldenex.smartinput.helper.AppDataUtils;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on a worker thread, writes every loaded bullet and then posts the result to the UI thread.
 * isAdd is true for a first save and false for an update.
 */
class ShowAllJsonFileActivity$SaveStatementsTask implements Runnable {

    final ShowAllJsonFileActivity activity;
    final JsonFileInfo info;
    final ProgressDialog dialog;
    final boolean isAdd;

    ShowAllJsonFileActivity$SaveStatementsTask(ShowAllJsonFileActivity activity,JsonFileInfo info,ProgressDialog dialog,boolean isAdd) {
        this.activity = activity;
        this.info = info;
        this.dialog = dialog;
        this.isAdd = isAdd;
    }

    @Override
    public void run() {
        String fileKey = AppDataUtils.buildFileKey(info);
        for (int i = 0; i< activity.bulletList.size(); i++){
            // The index prefix keeps file names distinct when bullet names repeat; index 2 named
            // "Hi" gives "2-Hi".
            String bulletId=i+"-"+ activity.bulletList.get(i).languageBulletName;
            String bulletFilePath= LanguageBulletUtils.getBulletFilePath(activity.context, fileKey,bulletId);
            List<String> textList = activity.bulletList.get(i).textList;
            List<StatementInfo> statements = new ArrayList<StatementInfo>();
            for (int idx = 0; idx < textList.size(); idx++) {
                String content = textList.get(idx);
                // Each statement gets its own timestamp, to the second.
                String date = CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss");
                statements.add(new StatementInfo(content, date));
            }
            CommonUtils.writeTextFile(bulletFilePath, StatementInfo.toJson(statements));
        }
        //保存当前字弹文件的配置信息
        AppDataUtils.saveBulletInfo(activity.context,info);
        // Keeps the progress dialog up for an extra 1.5 s before the result is shown.
        CommonUtils.sleepQuietly(1500L);
        activity.context.runOnUiThread(new ShowAllJsonFileActivity$SaveStatementsTask$SaveDoneRunnable(this,fileKey));
    }
}

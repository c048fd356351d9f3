package com.aldenex.smartinput.activitys;

import app.util.ToastUtils;
import app.ui.base.BaseActivity;

import com.aldenex.smartinput.config.PanelType;
import com.aldenex.smartinput.helper.LanguageBulletUtils;

/**
 * UI-thread completion of the save: closes the dialog, redraws the action button from the saved
 * state and shows a toast.
 */
class ShowAllJsonFileActivity$SaveStatementsTask$SaveDoneRunnable implements Runnable {

    final ShowAllJsonFileActivity$SaveStatementsTask task;
    final String fileKey;

    ShowAllJsonFileActivity$SaveStatementsTask$SaveDoneRunnable(ShowAllJsonFileActivity$SaveStatementsTask task, String fileKey) {
        this.task = task;
        this.fileKey = fileKey;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
        task.activity.updateActionButton(task.info, task.activity.bulletList);
        BaseActivity context = task.activity.context;
        String packageType = task.isAdd ? "添加成功" : "更新成功";
        // Only a first add broadcasts the input-view change; an update just shows its toast.
        if (task.isAdd) {
            LanguageBulletUtils.broadcastInputViewChange(context, PanelType.bar, fileKey, null, false);
            context = task.activity.context;
        }
        ToastUtils.showLongToast(context, packageType);
    }
}

/*
 * Runs on the UI thread for a failed exchange: it toasts that the code does not exist and hides
 * the spinner, leaving the input dialog open for another try.
 */
package com.yx.activitys;

import app.util.ToastUtils;

class ExchangeNotFoundTask implements Runnable {
    final ExchangeTask task;

    ExchangeNotFoundTask(ExchangeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtils.show(task.listener.activity, "兑换码不存在");
        task.listener.progressDialog.dismiss();
    }
}

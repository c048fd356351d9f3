/*
 * Runs on the UI thread for a successful exchange. It toasts success, closes both dialogs and
 * hands the price and code to the caller's callback. It then records the code as used, so
 * ExchangeTask rejects any later attempt with the same code.
 */
package com.yx.activitys;

import app.core.util.CodeStore;
import app.util.ToastUtils;

class ExchangeSuccessTask implements Runnable {
    final ExchangeTask task;
    final float price;

    ExchangeSuccessTask(ExchangeTask task, float price) {
        this.task = task;
        this.price = price;
    }

    @Override
    public void run() {
        ToastUtils.show(task.listener.activity, "兑换成功");
        task.listener.progressDialog.dismiss();
        task.listener.alertDialog.dismiss();
        task.listener.callback.onProgress(price, task.input);
        CodeStore.markUsed(task.listener.activity, task.input, true);
    }
}

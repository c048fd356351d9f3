/*
 * Handles the redeem button of the exchange-code dialog. It reads the typed code and rejects an
 * empty one with a toast; otherwise it shows the progress dialog and starts an ExchangeTask on a
 * new thread. ExchangeTask and its result runnables later read this listener's fields to reach the
 * activity, both dialogs, the base address and the callback.
 */
package com.yx.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import app.callback.ProgressCallback;
import app.util.ToastUtils;

final class ExchangeClickListener implements View.OnClickListener {
    final EditText codeInput;
    final Activity activity;
    final ProgressDialog progressDialog;
    final String code;
    final AlertDialog alertDialog;
    final ProgressCallback callback;

    ExchangeClickListener(EditText codeInput,
                          Activity activity,
                          ProgressDialog progressDialog,
                          String code,
                          AlertDialog alertDialog,
                          ProgressCallback callback) {
        this.codeInput = codeInput;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.code = code;
        this.alertDialog = alertDialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        String input = codeInput.getText().toString();
        // Only a truly empty string is rejected here; a code made only of spaces goes on to the
        // background check.
        if (input.length() == 0) {
            ToastUtils.show(activity, "兑换码不能为空");
            return;
        }
        progressDialog.show();
        new Thread(new ExchangeTask(this, input)).start();
    }
}

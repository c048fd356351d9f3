/*
 * Checks an exchange code off the UI thread. A code already marked used, or one not starting with
 * ONE or ALWAYS, is treated as not found. Otherwise the task GETs the base address followed by the
 * code and the device id, and a positive price in the JSON reply posts ExchangeSuccessTask. Every
 * other outcome, including any exception, posts ExchangeNotFoundTask.
 */
package com.yx.activitys;

import android.content.Context;

import app.util.CommonUtils;
import app.core.util.CodeStore;
import app.util2.LogUploader;

import org.json.JSONObject;

class ExchangeTask implements Runnable {
    final ExchangeClickListener listener;
    final String input;

    ExchangeTask(ExchangeClickListener listener, String input) {
        this.listener = listener;
        this.input = input;
    }

    @Override
    public void run() {
        try {
            boolean isUsed = CodeStore.isUsed(listener.activity, input);

            // "ONE" on its own fails the length test, while "ONE1" passes it.
            if (input.length() > 3 && !isUsed && (input.startsWith("ONE") || input.startsWith("ALWAYS"))) {
                String body = CommonUtils.httpGetUtf8(listener.code + input + LogUploader.getDeviceId((Context) listener.activity));
                CommonUtils.sleepQuietly(3000L);
                if (body.contains("price")) {
                    JSONObject json = new JSONObject(body);
                    // A missing price becomes "0" and fails the price > 0 test; a non-numeric
                    // price throws and lands in the catch. A reply without a positive price waits
                    // three seconds here and three more below.
                    float price = Float.parseFloat(json.optString("price", "0"));
                    if (price > 0) {
                        listener.activity.runOnUiThread(new ExchangeSuccessTask(this, price));
                        return;
                    }
                }
            }
            CommonUtils.sleepQuietly(3000L);
            listener.activity.runOnUiThread(new ExchangeNotFoundTask(this));
        } catch (Exception e) {
            e.printStackTrace();
            listener.activity.runOnUiThread(new ExchangeNotFoundTask(this));
        }
    }
}

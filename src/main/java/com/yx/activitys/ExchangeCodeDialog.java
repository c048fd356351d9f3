/*
 * Builds and shows a non-cancelable dialog for entering an exchange code. Its redeem button is
 * wired to an ExchangeClickListener and its close button to dismissal. A separate spinner progress
 * dialog is created up front and handed to that listener, which shows it during the check. The
 * code argument and the callback pass through unchanged to the listener.
 */
package com.yx.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aldenex.smartinput.R;
import app.callback.ProgressCallback;

public class ExchangeCodeDialog {

    private static ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("验证中...");
        // Neither back nor an outside touch closes the spinner, so it stays up until a result
        // runnable dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public static void showExchangeDialog(Activity activity, String code, final ProgressCallback callback) {
        final ProgressDialog progressDialog = createProgressDialog(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.wx_input_dialog, null);
        final EditText codeInput = (EditText) dialogView.findViewById(R.id.wx_convert_editText);
        Button convertButton = (Button) dialogView.findViewById(R.id.wx_convert_button);
        Button closeButton = (Button) dialogView.findViewById(R.id.wx_convert_close);

        // Because this dialog cannot be cancelled, it closes only through the close button or a
        // successful exchange.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        convertButton.setOnClickListener(new ExchangeClickListener(codeInput, activity, progressDialog, code, alertDialog, callback));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}

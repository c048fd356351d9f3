/*
 * Dialog for picking a share target. Each of the three share buttons reports a ShareTarget to the
 * optional ShareListener and then closes the dialog, while the cancel button only closes it. Views
 * are looked up and wired in onCreate after the layout is set. Dismissal is deferred through the
 * handler inherited from BaseDialog.
 */
package com.aldenex.smartinput.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.ui.base.BaseDialog;

import com.customer.controllers.TabButton;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.config.ShareTarget;

public class ShareDialog extends BaseDialog {

    public interface ShareListener {
        void onShare(ShareTarget target);
    }

    /**
     * Optional; when it is null, the share buttons still close the dialog but report nothing.
     */
    private ShareListener listener;

    private TabButton wxButton;
    private TabButton qqButton;
    private TabButton otherButton;
    private Button cancelButton;

    public ShareDialog(Context ctx) {
        super(ctx);
    }

    private void initViews() {
        wxButton = (TabButton) findViewById(R.id.btn_wx_share);
        qqButton = (TabButton) findViewById(R.id.btn_qq_share);
        otherButton = (TabButton)findViewById(R.id.btn_other_share);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        wxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss(), and because dismiss() is deferred, the
                // dialog is still showing while the listener runs.
                if(listener != null) {
                    listener.onShare(ShareTarget.wx);
                }
                dismiss();
            }
        });
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onShare(ShareTarget.qq);
                }
                dismiss();
            }
        });
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onShare(ShareTarget.other);
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Posts Dialog's own dismiss with zero delay, so it runs on a later pass of the handler's
     * looper rather than inside the click. Calling dismiss() here instead would post again
     * endlessly.
     */
    @Override
    public void dismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareDialog.super.dismiss();
            }
        }, 0);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById lookups would
        // otherwise return null.
        setContentView(R.layout.dialog_share);

        initViews();
    }

    @Override
    public void show() {
        super.show();
    }
}

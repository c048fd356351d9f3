/*
 * Runs a share started by ShareManager: onCreate reads shareType and the content extras, opens the
 * matching channel dialog and sends a broadcast. It also serves as the ListenerCallback, passing
 * each result to the static shareCallback and finishing on a final result. pendingShare marks that
 * onSuccess fired but no final result has come, which onResume uses to show a waiting dialog and a
 * 300 ms timeout. onDestroy cancels the timeout, clears shareCallback and releases the manager.
 */
package com.yx.share;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenex.smartinput.R;
import app.pay.PayLauncher;
import app.callback.ListenerCallback;
import app.common.model.ImageInfo;
import app.common.types.ContentType;
import app.common.types.ShareChannel;

/**
 * 内部使用 不要手动调用
 */
public class YXShareActivity extends AppCompatActivity implements ListenerCallback {

    /**
     * Set by ShareManager before this activity starts and read on each result; onDestroy sets it
     * back to null, so later results reach no one.
     */
    public static ListenerCallback shareCallback = null;

    private final Handler handler = new Handler();
    private ProgressDialog progressDialog;
    /**
     * True from onSuccess until onComplete or onMessage.
     */
    private boolean pendingShare;

    /**
     * Reports that no share app was selected.
     */
    private final Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            handler.removeCallbacks(timeoutTask);
            onMessage("Not Select Share App.");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets QQ SDK results reach the manager's qqListener.
        PayLauncher.getShareApi(this).onActivityResult(requestCode, resultCode, data);
    }

    private void sendShareBroadcast(ShareManager shareManager) {
        String action = shareManager.getShareAction();
        Intent intent = new Intent();
        // The extra's key is the action string itself, with the value true.
        intent.putExtra(action, true);
        intent.setAction(action);
        sendBroadcast(intent);
    }

    private void startShare() {
        setTitle("");
        ShareManager shareManager = PayLauncher.getShareApi(this);
        // An unknown or missing type opens no dialog, but the broadcast is still sent.
        ContentType shareType = (ContentType) getIntent().getSerializableExtra("shareType");

        if (shareType == ContentType.text) {
            shareManager.showTextShareDialog(this,
                    getIntent().getStringExtra("description"), this);
        } else if (shareType == ContentType.url) {
            shareManager.showWebShareDialog(this,
                    getIntent().getStringExtra("url"), getIntent().getStringExtra("title"),
                    getIntent().getStringExtra("description"),
                    (ImageInfo) getIntent().getSerializableExtra("imageResource"), this);
        } else if (shareType == ContentType.image) {
            shareManager.showImageShareDialog(this,
                    (ImageInfo) getIntent().getSerializableExtra("imageResource"), this);
        } else if (shareType == ContentType.emoji) {
            shareManager.showEmojiShareDialog(this,
                    (ImageInfo) getIntent().getSerializableExtra("imageResource"), this);
        }
        sendShareBroadcast(shareManager);
    }

    private void showWaitingDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("等待响应...");
        // Back and outside touches cannot dismiss it; only the cancel button, which finishes the
        // activity.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        progressDialog.show();
    }

    @Override
    public void onSuccess(ShareChannel shareChannel) {
        pendingShare = true;
        if (shareCallback != null) {
            shareCallback.onSuccess(shareChannel);
        }
    }

    @Override
    public void onComplete(ShareChannel shareChannel) {
        pendingShare = false;
        if (shareCallback != null) {
            shareCallback.onComplete(shareChannel);
        }
        // Finishing leads to onDestroy, which releases the manager.
        finish();
    }

    @Override
    public void onMessage(String message) {
        pendingShare = false;
        if (shareCallback != null) {
            shareCallback.onMessage(message);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate, with no exit animation.
        overridePendingTransition(R.anim.wx_bottom_in, 0);
        super.onCreate(savedInstanceState);
        startShare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeoutTask);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Cleared so that a later share cannot report to this share's caller.
        shareCallback = null;
        PayLauncher.getShareApi(this).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from the share app, the waiting dialog is shown. If neither onComplete nor
        // onMessage finishes the activity within 300 ms, timeoutTask reports "Not Select Share
        // App." and finishes.
        if (pendingShare) {
            handler.postDelayed(timeoutTask, 300);
            showWaitingDialog();
        }
    }
}

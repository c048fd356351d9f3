/*
 * Full-screen, non-cancelable consent dialog that shows terms text with links to the agreement and
 * privacy URLs. The one-argument constructor inflates the layout and wires both buttons, and
 * display() then attaches that layout and shows it. Agreeing closes the dialog and notifies the
 * listener set through setConfirmListener. Disagreeing opens a second confirm dialog whose exit
 * path records the refusal in SharedPrefs and finishes the activity.
 */
package com.aldenex.smartinput.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.util.CommonUtils;
import app.util.SharedPrefs;

import app.util.http.HttpCacheUtils;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.LinkHelper;

public class AgreementDialog extends Dialog {


    private View rootView;
    private Button agreeButton;
    private Button disagreeButton;

    private OnClickListener confirmListener;

    /**
     * Chains to the themed constructor first, so the Dialog exists before the layout is inflated
     * and the buttons are wired.
     */
    public AgreementDialog(Activity activity) {
        this(activity, R.style.dialog_Style);
        initViews(activity);
    }

    public AgreementDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    private void initViews(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; display() attaches it later at match-parent size.
        rootView = inflater.inflate(R.layout.dialog_agreement, null);
        agreeButton = (Button) rootView.findViewById(R.id.button1);
        disagreeButton = (Button) rootView.findViewById(R.id.button2);

        TextView content = (TextView) rootView.findViewById(R.id.content);
        // The text is HTML: each <br/> breaks a line, and the two anchors carry the agreement and
        // privacy URLs. Html.fromHtml renders it, and the result is passed to
        // LinkHelper.linkifyUrls.
        String fullContent = "当你使用【" +activity.getString(R.string.app_name)+ "】前请仔细阅读，充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向你提供文字输入，字弹下载，快捷短语回复等服务，我们需要收集你的设备信息，操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。<br/>你可阅读<a href='"+HttpCacheUtils.getAgreementUrl(activity) + "'>《服务协议》</a>和<a href='"+HttpCacheUtils.getPrivacyUrl(activity)+"'>《隐私政策》</a>了解详细信息。<br/>如你同意，请点击“同意”开始接受我们的服务。";
        content.setText(Html.fromHtml(fullContent));
        LinkHelper.linkifyUrls(activity, content);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, and the callback receives this
                // dialog with which set to 1.
                AgreementDialog.this.close();
                if(AgreementDialog.this.confirmListener != null) {
                    AgreementDialog.this.confirmListener.onClick(AgreementDialog.this, 1);
                }
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listener passed after the 退出 label does anything: it closes this
                // dialog, stores false under isAgreement and finishes the activity. The 确定 label
                // gets no listener.
                CommonUtils.createConfirmDialog(activity,"","您需要同意隐私策略，方可使用本软件","确定",null,"退出",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AgreementDialog.this.close();
                        SharedPrefs.putBoolean(activity, "isAgreement", false);
                        activity.finish();
                    }
                }).show();
            }
        });
    }



    public void close() {
        this.dismiss();
    }



    public void setConfirmListener(OnClickListener listener) {
        this.confirmListener = listener;
    }


    public void display() {
        ViewGroup.LayoutParams dialogAttr = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addContentView(this.rootView, dialogAttr);
        // Not cancelable, so back or outside taps cannot skip the choice; only the buttons close
        // it.
        this.setCancelable(false);
        this.show();
    }
}

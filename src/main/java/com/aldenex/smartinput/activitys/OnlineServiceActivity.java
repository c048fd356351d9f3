/*
 * Contact-support screen: tapping the QQ button opens a confirmation dialog, and confirming starts
 * a QQ chat with the service number from AppInfo. The chat URL is opened only when a QQ package is
 * installed; otherwise a toast explains that QQ is missing. Page pauses and resumes are reported
 * to analytics.
 */
package com.aldenex.smartinput.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.util.ToastUtils;
import app.ui.base.BaseActivity;
import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.R;
import com.aldenex.smartinput.helper.AnalyticsEvents;

import java.util.List;

public class OnlineServiceActivity extends BaseActivity {

    ImageView qqButton;

    /**
     * Walks the installed package list and returns true on the first name matching either QQ
     * package, case-insensitively; a null list or no match gives false.
     */
    public boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.qqlite") ||
                        packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initViews() {
        setTitle("联系客服");
        clearHomeClickListener();
        qqButton = (ImageView) findViewById(R.id.btn_qq);
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createAlertDialog("联系客服", "点击【QQ聊天】一键开启临时聊天窗口。", "QQ聊天",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openQqChat();
                            }
                        }, "取消", null).show();
            }
        });
    }

    private void openQqChat() {
        if (isQqInstalled(activity)) {
            AppInfo info = AppInfo.getAppInfo();
            // The mqqwpa scheme URL carries the service account number from AppInfo as the uin
            // parameter.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + info.serviceQQ;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // The screen closes once the chat intent is started, but stays open when QQ is
            // missing.
            finish();
        } else {
            ToastUtils.showLongToast(activity, "未安装手机QQ");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEvents.onPausePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.onResumePage(this);
    }
}

package com.aldenex.smartinput.helper;

import android.view.View;
import android.widget.TextView;

import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.R;

public class VipBadge {

    /**
     * 更新会员标。
     */
    public static void updateVipBadge(TextView vipBadge, boolean hasCategory, boolean isVip) {
        boolean isFree = AppInfo.getAppInfo().isFree;

        if (isFree) {
            vipBadge.setVisibility(View.GONE);
        } else {
            if (hasCategory) {
                vipBadge.setVisibility(View.VISIBLE);
                vipBadge.setText("✔");
                vipBadge.setBackgroundResource(R.drawable.bg_vip_theme);
            } else {
                vipBadge.setVisibility(View.VISIBLE);
                if (isVip) {
                    vipBadge.setText("VIP");
                    vipBadge.setBackgroundResource(R.drawable.bg_vip_badge_purple);
                } else {
                    vipBadge.setText("免费");
                    vipBadge.setBackgroundResource(R.drawable.bg_vip_badge_gray);
                }
            }
        }
    }
}

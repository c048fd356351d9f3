/*
 * Describes one row of the "更多" page and builds the fixed list of nine rows in display order.
 * getAboutInfo finds a row by its title text, so a title doubles as that row's key.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;

import app.util.CommonUtils;
import com.aldenex.smartinput.R;

import java.util.ArrayList;
import java.util.List;

/**
 * “更多”页的一行：标题、说明、图标、是否有箭头
 */
public class AboutInfo {
    public String title;
    public String description;
    public int iconId;
    public boolean isArrow;

    public AboutInfo(String title, String description, int iconId, boolean isArrow) {
        this.title = title;
        this.description = description;
        this.iconId = iconId;
        this.isArrow = isArrow;
    }

    /**
     * The search is linear and returns the first row whose title equals the given text. A row with
     * a null title would throw here.
     */
    public static AboutInfo getAboutInfo(List<AboutInfo> list, String title) {
        for (AboutInfo info : list) {
            if (info.title.equals(title)) {
                return info;
            }
        }
        // null is returned when no title matches.
        return null;
    }

    public static List<AboutInfo> getAboutInfoList(Context context) {
        List<AboutInfo> list = new ArrayList<>();
        // The version text is the app's own version name with "V" in front.
        String version = CommonUtils.getVersionName(context, context.getPackageName());
        // This row alone has no arrow; all the others do.
        list.add(new AboutInfo("软件版本", "V" + version, R.drawable.icon_about_version, false));
        list.add(new AboutInfo("分享应用", "推荐给好友", R.drawable.icon_about_share, true));
        list.add(new AboutInfo("市场评分", "给我们评个分吧", R.drawable.icon_about_rate, true));
        // The description is only a label; no cache size is computed in this class.
        list.add(new AboutInfo("清理缓存", "缓存大小：", R.drawable.icon_about_cache, true));
        list.add(new AboutInfo("键盘设置", "按键声音、震动、连发模式", R.drawable.icon_about_settings, true));
        list.add(new AboutInfo("切换键盘", "选择输入法", R.drawable.icon_about_switch, true));
        list.add(new AboutInfo("联系客服", "在线客服", R.drawable.icon_about_service, true));
        list.add(new AboutInfo("帮助教程", "视频教程", R.drawable.icon_about_help, true));
        list.add(new AboutInfo("关于我们", "用户协议和隐私政策", R.drawable.icon_about_us, true));
        return list;
    }
}

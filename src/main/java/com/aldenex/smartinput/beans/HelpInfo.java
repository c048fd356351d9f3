/*
 * Pairs a tutorial title with its content type and a raw resource ID, and builds the fixed list of
 * two video tutorials.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.config.ContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助教程：标题、类型和视频资源
 */
public class HelpInfo {
    public String title;
    public ContentType helpType;
    public int resId;

    public HelpInfo(String title, ContentType helpType, int resId) {
        this.title = title;
        this.helpType = helpType;
        this.resId = resId;
    }

    /**
     * Returns a new list on each call, in the same order every time, so a caller may change it
     * freely.
     */
    public static List<HelpInfo> getHelpInfoList(Context context) {
        List<HelpInfo> list = new ArrayList<>();
        list.add(new HelpInfo("字弹使用教程", ContentType.video, R.raw.demo_video));
        list.add(new HelpInfo("语音包使用教程", ContentType.video, R.raw.vioce));
        return list;
    }
}

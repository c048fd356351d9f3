/*
 * Builds the data for the voice page: a recommended list of 8 random voices from category -1, plus
 * one flat list in which each remaining category adds a header entry followed by a random sample
 * of 6 of its voices. Each voice list comes from fetching that category's JSON through
 * VoiceNavigationInfo and parsing it. The two static arrays are parallel, so a name and its
 * category id share an index.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VoicePageInfo {

    /**
     * Must keep the same length and order as categoryIdList; index 0 feeds only the recommended
     * list, and the rest become section headers in this order.
     */
    private static final String[] nameList = {"推荐", "最新", "女声日常", "男声日常", "吃鸡专用", "动漫卡通",
            "王者荣耀", "搞怪鬼畜", "网红主播", "影视人物", "偶像明星", "其它精选"};

    private static final int[]    categoryIdList = {-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    public List<VoiceNavigationInfo>  recommendVoiceList  = new ArrayList<>();

    public List<VoiceHomePageInfo> voiceHomePageInfoList = new ArrayList<>();

    private static List<VoiceNavigationInfo> getRecommendVoiceList(Context context) {
        return CommonUtils.randomSample(parseVoiceJson(context, -1), 8);
    }

    public static VoicePageInfo getVoicePageInfo(Context context) {
        VoicePageInfo voicePageInfo = new VoicePageInfo();

        voicePageInfo.recommendVoiceList = getRecommendVoiceList(context);

        // Starts at 1 so the recommend entry with id -1 is not repeated as a category section.
        for (int i = 1; i < categoryIdList.length; ++i) {
            int categoryId = categoryIdList[i];

            VoiceBarInfo voiceBarBean = new VoiceBarInfo(nameList[i], categoryId, false);
            VoiceHomePageInfo voiceHomePageBean = new VoiceHomePageInfo(true, voiceBarBean);
            voicePageInfo.voiceHomePageInfoList.add(voiceHomePageBean);

            List<VoiceNavigationInfo> voiceList = parseVoiceJson(context, categoryId);

            List<VoiceHomePageInfo> voiceHomePageList = new ArrayList<>();
            for (VoiceNavigationInfo voiceBean : voiceList) {
                voiceHomePageList.add(new VoiceHomePageInfo(false, voiceBean));
            }
            voicePageInfo.voiceHomePageInfoList.addAll(CommonUtils.randomSample(voiceHomePageList, 6));
        }

        return voicePageInfo;
    }

    private static List<VoiceNavigationInfo> parseVoiceJson(Context context, int category) {
        String json = VoiceNavigationInfo.getVoiceJson(context, category);
        return VoiceNavigationInfo.getVoiceNavigationInfoList(context, json);
    }

}

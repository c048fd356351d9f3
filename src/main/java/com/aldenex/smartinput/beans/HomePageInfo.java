/*
 * Builds the home page model from one JSON text: a banner list, a sectioned recommendation list
 * and an optional featured file. getHomePageInfo first parses pageList into RecommendInfo items.
 * It then walks recommendList, adding a header entry holding the CategoryInfo, followed by file
 * entries built through JsonFileInfo.getJsonFileInfoList. It reads the jsonFileInfo object last. A
 * JSONException stops parsing at that point, and the returned object keeps whatever was filled
 * before it.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;

import app.util.CommonUtils;

import com.aldenex.smartinput.helper.AppDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageInfo {
    public JsonFileInfo recommendJsonFile;
    public List<RecommendInfo> pageList = new ArrayList<>();
    public List<HomeRecommendInfo> recommendList = new ArrayList<>();

    public static HomePageInfo getHomePageInfo(Context context, String json) {
        HomePageInfo homePageInfo = new HomePageInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("pageList");
            // The null check sits in the loop condition, so a missing array acts like an empty
            // one.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                homePageInfo.pageList.add(RecommendInfo.getRecommendInfo(context, object));
            }
            JSONArray recommendArray = jsonObject.optJSONArray("recommendList");
            for (int i = 0; recommendArray != null && i < recommendArray.length(); i++) {
                JSONObject object = recommendArray.optJSONObject(i);
                CategoryInfo categoryInfo = CategoryInfo.getCategoryInfo(object.optJSONObject("categoryInfo"));
                // A category for which AppDataUtils.shouldShowUpdate returns true is left out
                // whole, header and files alike.
                if (AppDataUtils.shouldShowUpdate(context, categoryInfo.category)) {
                    continue;
                }
                homePageInfo.recommendList.add(new HomeRecommendInfo(true, categoryInfo));
                List<HomeRecommendInfo> recommendInfoList = new ArrayList<>();
                String filesJson = object.optString("jsonFileInfoList");
                List<JsonFileInfo> infoList = JsonFileInfo.getJsonFileInfoList(context, filesJson, false);
                for (int j = 0; j < infoList.size(); j++) {
                    recommendInfoList.add(new HomeRecommendInfo(false, infoList.get(j)));
                }
                // Only the file entries pass through CommonUtils.randomSample with a count of 6.
                // The header was added before them, so it stays first in its section.
                recommendInfoList = CommonUtils.randomSample(recommendInfoList, 6);
                homePageInfo.recommendList.addAll(recommendInfoList);
            }
            // jsonObject is reused here, and from this line on it refers to the nested object, not
            // the root.
            jsonObject = jsonObject.optJSONObject("jsonFileInfo");
            if (jsonObject != null) {
                homePageInfo.recommendJsonFile = JsonFileInfo.getJsonFileInfo(context, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homePageInfo;
    }
}

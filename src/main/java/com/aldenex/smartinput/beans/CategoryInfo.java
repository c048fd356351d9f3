/*
 * Parses category JSON into plain objects with category, detailed and uuid text.
 * getCategoryInfoList drops each entry for which AppDataUtils.shouldShowUpdate returns true for
 * its category name.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;

import com.aldenex.smartinput.helper.AppDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字弹分类：{"category":"…","detailed":"…","uuid":"…"}
 */
public class CategoryInfo implements Serializable {
    public String category;
    public String detailed;
    public String uuid;

    public static CategoryInfo getCategoryInfo(JSONObject jsonObject) {
        CategoryInfo info = new CategoryInfo();
        // A null object leaves all three fields null, while a missing key gives "" because
        // optString is used.
        if (jsonObject != null) {
            info.category = jsonObject.optString("category");
            info.detailed = jsonObject.optString("detailed");
            info.uuid = jsonObject.optString("uuid");
        }
        return info;
    }

    /**
     * json is an array of categories; categories shouldShowUpdate hides are left out.
     */
    public static List<CategoryInfo> getCategoryInfoList(Context context, String json) {
        List<CategoryInfo> list = new ArrayList<>();
        try {
            // Text that is not a JSON array throws here, before any item is added, so the result
            // is an empty list.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, which gives an
                // info with null fields.
                CategoryInfo info = getCategoryInfo(jsonArray.optJSONObject(i));
                // The item is kept only when shouldShowUpdate returns false for its category.
                if (!AppDataUtils.shouldShowUpdate(context, info.category)) {
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}

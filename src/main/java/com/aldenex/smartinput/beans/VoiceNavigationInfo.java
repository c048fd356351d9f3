/*
 * Loads voice pack text for a category from a bundled asset and parses pack arrays into
 * VoiceNavigationInfo entries. getVoiceNavigationInfo copies the JSON fields and takes its three
 * flags from the caller. getVoiceNavigationInfoList chooses those flags from each entry's array
 * position and AppInfo, and drops entries that shouldShowUpdate flags.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;

import app.util.CommonUtils;

import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.helper.AppDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceNavigationInfo implements Serializable {
    public int id;
    public String name;

    public String logo;
    public int count;
    public int size;

    public String categoryName;
    public boolean isFavorites;
    public boolean isSelected;
    public boolean isVip;

    public static String getVoiceJson(Context context, int categoryId) {
        // The asset path is built from the id: 12 gives voicepack/cid12.db.
        String path = "voicepack/cid" + categoryId + ".db";
        return CommonUtils.readAssetText(context, path);
    }

    public static VoiceNavigationInfo getVoiceNavigationInfo(JSONObject object,
                                                             boolean isSelected, boolean isFavorites, boolean isVip) {
        VoiceNavigationInfo info = new VoiceNavigationInfo();
        info.id = object.optInt("id");
        info.name = object.optString("name");

        info.logo = object.optString("logo");
        info.count = object.optInt("count");
        info.size = object.optInt("size");

        info.categoryName = object.optString("categoryName");

        info.isVip = isVip;
        info.isFavorites = isFavorites;
        info.isSelected = isSelected;
        return info;
    }

    public static List<VoiceNavigationInfo> getVoiceNavigationInfoList(Context context,
                                                                       String json) {
        List<VoiceNavigationInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                // The first array entry is selected, and favorites start false. The VIP ternary
                // reduces to i >= freeFrontCount && !isFree, so freeFrontCount 2 keeps entries 0
                // and 1 free.
                VoiceNavigationInfo info = VoiceNavigationInfo
                        .getVoiceNavigationInfo(object, i == 0, false,
                                i >= AppInfo.getAppInfo().freeFrontCount ? !AppInfo.getAppInfo().isFree
                                        : false);
                // Dropped entries keep their index, so if entry 0 is dropped, no remaining entry
                // is selected.
                if (AppDataUtils
                        .shouldShowUpdate(context, info.name)) {
                    continue;
                }

                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public String toString() {
        return "VoiceNavigationInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", count=" + count +
                ", size=" + size +
                ", categoryName='" + categoryName + '\'' +
                ", isFavorites=" + isFavorites +
                ", isSelected=" + isSelected +
                '}';
    }
}

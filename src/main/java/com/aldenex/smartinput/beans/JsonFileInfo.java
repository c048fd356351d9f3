/*
 * Parses file descriptions from server or local JSON into serializable JsonFileInfo objects. The
 * JSONObject overload does the field mapping, and the other entry points wrap it. One takes a
 * wrapper object, one takes a JSON array and applies VIP and update filtering, and one reads
 * config files from disk. Missing keys fall back to the opt defaults (empty text, 0, false), so
 * the field mapping itself always returns an object.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonUtils;
import app.util.http.HttpCacheUtils;

import com.function.libs.beans.Size;
import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.helper.AppDataUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileInfo implements Serializable {
    public int id;
    public String uuid;
    public String filename;
    public String detailed;
    public String time;
    public String categoryUUID;
    public String categoryName;
    public String author;
    public boolean isVip;
    public boolean isRecommend;

    public String logoUrl;
    /**
     * Stays null when the JSON gives no usable size.
     */
    public Size logoSize;

    /**
     * Expects a wrapper whose "jsonFileInfo" key holds the file object. Returns null when the text
     * is not valid JSON or has no such object.
     */
    public static JsonFileInfo getJsonFileInfo(Context context, String json) {
        JsonFileInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject = jsonObject.optJSONObject("jsonFileInfo");
            if (jsonObject != null) {
                info = getJsonFileInfo(context, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Never returns null; the opt getters give a default for every missing field.
     */
    public static JsonFileInfo getJsonFileInfo(Context context, JSONObject jsonObject) {
        JsonFileInfo info = new JsonFileInfo();
        info.id = jsonObject.optInt("id");
        info.uuid = jsonObject.optString("uuid");
        info.filename = jsonObject.optString("filename");
        info.detailed = jsonObject.optString("detailed");
        info.time = jsonObject.optString("time");
        info.categoryUUID = jsonObject.optString("categoryUUID");
        info.categoryName = jsonObject.optString("categoryName");
        info.author = jsonObject.optString("author");
        info.isVip = jsonObject.optBoolean("isVip");

        String logoUrl = jsonObject.optString("logoUrl");
        // URLs starting with file or http are kept as they are. Any other value, even an empty
        // one, is taken as a relative path and gets the base URL and path prefix in front:
        // logos/a.png becomes base + prefix + logos/a.png.
        if (logoUrl.startsWith("file")) {
            info.logoUrl = logoUrl;
        } else {
            if (!logoUrl.startsWith("http")) {
                logoUrl = HttpCacheUtils.getBaseUrl(context) + HttpCacheUtils.getPathPrefix() + logoUrl;
            }
        }
        info.logoUrl = logoUrl;

        // logoSize comes either as "width*height" text, where "300*200" gives the parts "300" and
        // "200", or as an object with width and height; without either it stays null.
        String sizeText = jsonObject.optString("logoSize");
        if (sizeText.contains("*")) {
            String[] sizes = sizeText.split("\\*");
            info.logoSize = new Size(sizes[0], sizes[1]);
        } else if (jsonObject.optJSONObject("logoSize") != null) {
            JSONObject object = jsonObject.optJSONObject("logoSize");
            info.logoSize = new Size(object.optInt("width"), object.optInt("height"));
        }

        return info;
    }

    /**
     * Parses a JSON array of file objects. Entries whose filename makes shouldShowUpdate return
     * true are dropped. A parse error keeps the entries added so far.
     */
    public static List<JsonFileInfo> getJsonFileInfoList(Context context, String json, boolean isSearch) {
        List<JsonFileInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                JsonFileInfo info = getJsonFileInfo(context, object);
                if (!isSearch) {
                    // Outside search, the first freeFrontCount array positions lose their VIP flag
                    // unless the app is free. With freeFrontCount 3 and isFree false, positions 0
                    // to 2 become non-VIP and position 3 keeps its JSON value. The index counts
                    // array positions before the update filter below, so a dropped entry still
                    // uses up a free place.
                    if (i < AppInfo.getAppInfo().freeFrontCount && !AppInfo.getAppInfo().isFree) {
                        info.isVip = false;
                    }
                }
                if (AppDataUtils.shouldShowUpdate(context, info.filename)) {
                    continue;
                }
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads each file's config text from the path AppDataUtils.getConfigPath maps it to. Files
     * with empty text or bad JSON are skipped.
     */
    public static List<JsonFileInfo> getJsonFileInfoList(Context context, List<File> fileList) {
        List<JsonFileInfo> list = new ArrayList<>();

        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            String path = AppDataUtils.getConfigPath(file.getAbsolutePath());
            String json = CommonUtils.readFileText(path);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JsonFileInfo info = getJsonFileInfo(context, jsonObject);
                    String name = file.getName();
                    // Names ending with this literal are dropped even though they parsed. The two
                    // fixed names below go to the front with add(0), so if both exist, the one
                    // later in fileList ends up first.
                    if (name.endsWith("自定义字弹")) {
                        continue;
                    }
                    if (name.equals("默认推荐") || name.equals("官方推荐")) {
                        list.add(0, info);
                    } else {
                        list.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Joins filename and uuid with a dash: filename a and uuid 7 give a-7. The categoryName field
     * is not used.
     */
    public String getCategoryName() {
        return filename + "-" + uuid;
    }

    /**
     * Compares filename, detailed and author only, so entries with a different id or uuid still
     * match. The exact class check means a subclass instance never matches.
     */
    public boolean isLikeExists(JsonFileInfo other) {
        if (this == other) {
            return true;
        }
        if (other == null || JsonFileInfo.class != other.getClass()) {
            return false;
        }
        return Objects.equals(this.filename, other.filename) &&
                Objects.equals(this.detailed, other.detailed) &&
                Objects.equals(this.author, other.author);
    }

    @Override
    public String toString() {
        return "JsonFileInfo{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                ", filename='" + filename + '\'' +
                ", detailed='" + detailed + '\'' +
                ", time='" + time + '\'' +
                ", categoryUUID='" + categoryUUID + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", author='" + author + '\'' +
                ", isVip=" + isVip +
                ", isRecommend=" + isRecommend +
                ", logoUrl='" + logoUrl + '\'' +
                ", logoSize='" + logoSize + '\'' +
                '}';
    }
}

/*
 * Parses one home page recommendation from a JSONObject. It turns the type text into a LinkType,
 * the picture path into a full URL, and an optional size text or object into a Size.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;

import app.util.http.HttpCacheUtils;

import com.function.libs.beans.Size;
import com.aldenex.smartinput.config.KeyboardStatus;
import com.aldenex.smartinput.config.LinkType;

import org.json.JSONObject;

public class RecommendInfo {
    public int id;
    public String uuid;
    public String title;

    public LinkType recommendType;
    public String filenameUUID;
    public String text;

    /**
     * Not filled by getRecommendInfo, so toString shows null for it unless it is set elsewhere.
     */
    protected String time;
    public boolean isShow;

    public String pictureUrl;
    public Size pictureSize;

    public static RecommendInfo getRecommendInfo(Context context, JSONObject jsonObject) {
        RecommendInfo info = new RecommendInfo();
        info.id = jsonObject.optInt("id");
        info.uuid = jsonObject.optString("uuid");
        info.title = jsonObject.optString("title");
        // recommendType must exactly match a LinkType constant name. An empty or unknown value
        // leaves it null, which the home page treats as a link it does not support.
        info.recommendType = KeyboardStatus.getEnumFromString(LinkType.class, jsonObject.optString("recommendType"));
        info.filenameUUID = jsonObject.optString("filenameUUID");
        info.text = jsonObject.optString("text");
        info.isShow = jsonObject.optBoolean("isShow");

        String pictureUrl = jsonObject.optString("pictureUrl");
        // The test is against the base URL only, unlike the http check in JsonFileInfo.
        // pictures/b.jpg becomes base + prefix + pictures/b.jpg, and an empty value becomes base
        // plus prefix.
        if (!pictureUrl.startsWith(HttpCacheUtils.getBaseUrl(context))) {
            pictureUrl = HttpCacheUtils.getBaseUrl(context) + HttpCacheUtils.getPathPrefix() + pictureUrl;
        }
        info.pictureUrl = pictureUrl;

        // Size comes as width*height text or as an object with width and height, as for
        // JsonFileInfo logos. With neither, the method returns early and pictureSize stays null,
        // so any field set after this point would be skipped for entries with no size.
        String sizeText = jsonObject.optString("pictureSize");
        Size size = null;
        if (sizeText.contains("*")) {
            String[] sizes = sizeText.split("\\*");
            size = new Size(sizes[0], sizes[1]);
        } else {
            JSONObject object = jsonObject.optJSONObject("pictureSize");
            if (object == null) {
                return info;
            }
            size = new Size(object.optInt("width"), object.optInt("height"));
        }
        info.pictureSize = size;

        return info;
    }

    @Override
    public String toString() {
        return "RecommendInfo{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                ", title='" + title + '\'' +
                ", recommendType=" + recommendType +
                ", filenameUUID='" + filenameUUID + '\'' +
                ", text='" + text + '\'' +
                ", time='" + time + '\'' +
                ", isShow=" + isShow +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", pictureSize=" + pictureSize +
                '}';
    }
}

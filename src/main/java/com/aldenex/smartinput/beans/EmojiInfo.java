/*
 * Builds the emoji pages for display: an optional "热门" page taken from the hot list, followed by
 * one page for each entry in the source array. Each JSON input is parsed in its own try block, so
 * bad hot JSON does not stop the source pages from loading.
 */
package com.aldenex.smartinput.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页表情：名称和表情列表
 */
public class EmojiInfo {
    public String name;
    /**
     * Initialised at construction, so the list is never null even when a page has no emojis.
     */
    public List<String> emojiList = new ArrayList<>();

    public EmojiInfo(String name) {
        this.name = name;
    }

    /**
     * emojiSourceJson: [{"name":"…","emojiList":["😀",…]},…]; hotJson: ["😀",…], shown first as
     * "热门" when not empty.
     */
    public static List<EmojiInfo> getEmojiInfoList(String emojiSourceJson, String hotJson) {
        List<EmojiInfo> list = new ArrayList<>();
        try {
            EmojiInfo hot = new EmojiInfo("热门");
            addAll(hot.emojiList, new JSONArray(hotJson));
            // The hot page is added only when it holds at least one emoji.
            if (hot.emojiList.size() > 0) {
                list.add(hot);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray pages = new JSONArray(emojiSourceJson);
            for (int i = 0; i < pages.length(); i++) {
                // getJSONObject throws when an element is not an object. That ends the loop, and
                // pages already added stay in the list.
                JSONObject page = pages.getJSONObject(i);
                EmojiInfo info = new EmojiInfo(page.optString("name"));
                // A page without an "emojiList" array is still added, with an empty list.
                JSONArray emojis = page.optJSONArray("emojiList");
                if (emojis != null) {
                    addAll(info.emojiList, emojis);
                }
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void addAll(List<String> list, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // optString turns a number into its text and a missing element into "".
            list.add(array.optString(i));
        }
    }
}

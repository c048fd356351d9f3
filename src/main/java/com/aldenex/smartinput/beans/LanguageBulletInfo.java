/*
 * Parses the languageBulletInfoList array into LanguageBulletInfo entries, each with its sentence
 * list decoded by Gson from a nested JSON string.
 */
package com.aldenex.smartinput.beans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageBulletInfo {
    public int id;
    public String languageBulletName;
    public String textJson;
    public List<String> textList;
    public int size;
    public String filename;
    public boolean isSelect;

    /**
     * getJSONArray throws when the key is missing, so a missing list gives an empty result. A bad
     * entry partway through keeps the entries before it. Only the first entry starts selected.
     */
    public static List<LanguageBulletInfo> getLanguageBulletInfoList(String json) {
        List<LanguageBulletInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("languageBulletInfoList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                LanguageBulletInfo info = new LanguageBulletInfo();
                info.isSelect = i == 0;

                info.id = object.optInt("id");
                info.languageBulletName = object.optString("languageBulletName");

                info.textJson = object.optString("textJson");
                // textJson is itself JSON text: ["a","b"] gives a two-item list, and an empty
                // textJson gives a null textList. Gson's own parse exceptions are not
                // JSONException, so the catch below does not cover them.
                info.textList = new Gson().fromJson(info.textJson, new TypeToken<List<String>>() {
                }.getType());

                info.size = object.optInt("size");
                info.filename = object.optString("filename");
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}

/*
 * Holds one saved sentence with its add time and a selection flag, and converts between lists of
 * these and JSON. One parser reads a stored JSON array and deletes the backing file when it does
 * not parse. The other builds entries from raw strings stamped with the current time.
 * Serialization goes through AppDataUtils.toJson.
 */
package com.aldenex.smartinput.beans;

import android.text.TextUtils;

import app.util.CommonUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import com.aldenex.smartinput.helper.AppDataUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementInfo implements Serializable {
    /**
     * Both the JSON parser and the two-argument constructor start it at false.
     */
    protected boolean isSelect;

    public String text;
    public String addTime;

    public StatementInfo() {
    }

    public StatementInfo(String text, String addTime) {
        // Text longer than 200 chars is cut to its first 200, so a 250-char string keeps chars 0
        // to 199. The no-argument constructor used by the JSON parser skips this cut, so parsed
        // text can be longer.
        if (text.length() > 200) {
            text = text.substring(0, 200);
        }
        this.text = text;
        this.addTime = addTime;
        this.isSelect = false;
    }

    public static List<StatementInfo> getStatementInfoList(String path, String json) {
        List<StatementInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                StatementInfo statementInfo = new StatementInfo();

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                statementInfo.text = jsonObject.optString("text");
                statementInfo.addTime = jsonObject.optString("addTime");
                statementInfo.isSelect = false;

                list.add(statementInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A file that does not parse is deleted, so the next read finds nothing. Entries
            // parsed before the error are still returned.
            new File(path).delete();
        }
        return list;
    }

    /**
     * 转换成句话
     *
     * @param isSplit 为 true 时去掉首尾空白并跳过空文本
     */
    public static List<StatementInfo> getStatementInfoList(ArrayList<String> textList, boolean isSplit) {
        List<StatementInfo> list = new ArrayList<>();
        for (String text : textList) {
            StatementInfo statementInfo = null;
            // Both branches stamp the same time format. Only the split branch trims and drops
            // blank strings: "  hi " becomes "hi" and "   " is skipped.
            if (isSplit) {
                text = text.trim();
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                statementInfo = new StatementInfo(text, CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            } else {
                statementInfo = new StatementInfo(text, CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            }
            list.add(statementInfo);
        }
        return list;
    }

    public static String toJson(List<StatementInfo> list) {
        return AppDataUtils.toJson(list);
    }

    /**
     * Re-indents a JSON array text with Gson pretty printing. Input that is not an array makes
     * getAsJsonArray throw.
     */
    private static String toPrettyFormat(String json) {
        JsonArray jsonElement = JsonParser.parseString(json).getAsJsonArray();
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        json = builder.create().toJson(jsonElement);
        return json;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

/*
 * Keeps clipboard history as a JSON string array in clipboard.db under the app's files directory,
 * newest first and capped at MAX_SIZE. Each addClip reads the whole file, edits the list and
 * writes it all back.
 */
package com.aldenex.smartinput.helper;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 剪贴板历史，最新的在前
 */
public class ClipboardHistory {

    //最多100条数据
    private static int MAX_SIZE = 100;

    public static void addClip(Context context, String text) {
        List<String> list = getHistoryItems(context);
        // Removing an equal string first moves a repeated clip to the front instead of storing it
        // twice.
        list.remove(text);
        list.add(0, text);
        // Trims from the end, so the oldest clips are dropped once the list passes 100.
        while (list.size() > MAX_SIZE) {
            list.remove(list.size() - 1);
        }
        CommonUtils.writeTextFile(getHistoryPath(context), new JSONArray(list).toString());
    }

    public static List<String> getHistoryItems(Context context) {
        List<String> list = new ArrayList<>();
        String text = CommonUtils.readFileText(getHistoryPath(context));
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        try {
            // If the text is not a JSON array, the constructor throws and an empty list is
            // returned; optString turns non-string entries into strings.
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void clearHistory(Context context) {
        new File(getHistoryPath(context)).delete();
    }

    private static String getHistoryPath(Context context) {
        return context.getFilesDir() + "/clipboard.db";
    }
}

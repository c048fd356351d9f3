package com.aldenex.smartinput.helper;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonUtils;
import com.aldenex.smartinput.beans.VoiceAudioInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏语音
 */
public class VoiceFavorites {

    //最多256条数据
    private static int MAX_FAVORITES = 256;

    public static boolean isFavorite(Context context, String url) {
        LinkedHashMap<Integer, String> map = loadFavoriteMap(context);
        return map.containsKey(url.hashCode());
    }

    public static void removeFavorite(Context context, VoiceAudioInfo audio) {
        String favoritesPath = getFavoritesPath(context);
        LinkedHashMap<Integer, String> map = loadFavoriteMap(context);
        map.remove(audio.url.hashCode());
        CommonUtils.writeTextFile(favoritesPath, AppDataUtils.toJson(map));
    }

    public static void addFavorite(Context context, VoiceAudioInfo audio) {
        String favoritesPath = getFavoritesPath(context);
        LinkedHashMap<Integer, String> map = loadFavoriteMap(context);

        int key = audio.url.hashCode();
        // Re-adding a favourite does not grow the map, so nothing else is evicted for it.
        if (map.size() >= MAX_FAVORITES && !map.containsKey(key)) {
            map.remove(AppDataUtils.getFirstEntry(map).getKey());
        }

        String value = AppDataUtils.toJson(audio);

        map.remove(key);
        map.put(key, value);
        CommonUtils.writeTextFile(favoritesPath, AppDataUtils.toJson(map));
    }

    public static int getFavoriteCount(Context context) {
        String text = CommonUtils.readFileText(getFavoritesPath(context));
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(text);
            return jsonObject.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static List<String> getFavoriteList(Context context) {
        List<String> list = new ArrayList<>();

        String text = CommonUtils.readFileText(getFavoritesPath(context));
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        try {
            JSONObject jsonObject = new JSONObject(text);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                list.add(jsonObject.optString(iterator.next()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static String getFavoritesPath(Context context) {
        return context.getExternalFilesDir(null) + "/voiceFavoritesAudio.db";
    }

    private static LinkedHashMap<Integer, String> loadFavoriteMap(Context context) {
        LinkedHashMap<Integer, String> hashMap = new LinkedHashMap<>();

        String text = CommonUtils.readFileText(getFavoritesPath(context));
        if (TextUtils.isEmpty(text)) {
            return hashMap;
        }

        try {
            JSONObject jsonObject = new JSONObject(text);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                int savedHash = Integer.parseInt(key);
                String value = jsonObject.optString(key);
                hashMap.put(savedHash, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }
}

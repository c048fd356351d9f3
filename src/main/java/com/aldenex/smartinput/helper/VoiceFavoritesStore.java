/*
 * Keeps a capped, ordered set of favourite voice navigation items as JSON in the app's external
 * files directory, keyed by a hash of logo plus name. getFavoriteMap fills the static favoritesMap
 * from the file once and then returns that same map. isFavorite, addFavorite and removeFavorite
 * read and mutate that map, and the add and remove paths write it all back to the file.
 * loadCategories and loadFavorites re-read the file instead, returning the stored JSON strings and
 * the items parsed from them.
 */
package com.aldenex.smartinput.helper;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonUtils;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceFavoritesStore {
    private static int MAX_SIZE = 128;
    /**
     * Cache shared by every call; getFavoriteMap returns this object itself, so removeFavorite's
     * remove changes it directly.
     */
    private static LinkedHashMap<Integer, String> favoritesMap = new LinkedHashMap<>();

    private static int keyOf(VoiceNavigationInfo voice) {
        // Concatenation turns a null logo or name into "null" rather than throwing; equal
        // logo+name strings give equal keys, so re-adding an item replaces its entry.
        return (voice.logo + voice.name).hashCode();
    }

    private static String getFavoritesFilePath(Context context) {
        return context.getExternalFilesDir(null) + "/voiceFavoritesCategory.db";
    }

    public static boolean isFavorite(Context context, VoiceNavigationInfo voice) {
        return getFavoriteMap(context).containsKey(keyOf(voice));
    }

    public static List<String> loadCategories(Context context) {
        List<String> favorites = new ArrayList<>();
        String text = CommonUtils.readFileText(getFavoritesFilePath(context));
        if (TextUtils.isEmpty(text)) {
            return favorites;
        }
        // The JSONObject constructor throws before anything is added, so unparsable text gives an
        // empty list.
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.optString(key);
                favorites.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favorites;
    }

    public static void removeFavorite(Context context, VoiceNavigationInfo info) {
        String path = getFavoritesFilePath(context);
        LinkedHashMap<Integer, String> favoriteMap = getFavoriteMap(context);
        favoriteMap.remove(keyOf(info));
        String json = AppDataUtils.toJson(favoriteMap);
        CommonUtils.writeTextFile(path, json);
    }

    public static List<VoiceNavigationInfo> loadFavorites(Context context) {
        List<VoiceNavigationInfo> infos = new ArrayList<>();
        List<String> favorites = loadCategories(context);
        for (int i = 0; i < favorites.size(); i++) {
            String text = favorites.get(i);
            try {
                JSONObject json = new JSONObject(text);
                // Entries that fail to parse are logged and skipped, so the result can be shorter
                // than the stored list.
                VoiceNavigationInfo item = VoiceNavigationInfo.getVoiceNavigationInfo(json, false, true, false);
                infos.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    public static void addFavorite(Context context, VoiceNavigationInfo info) {
        String path = getFavoritesFilePath(context);
        LinkedHashMap<Integer, String> favoriteMap = getFavoriteMap(context);
        // Example: at 128 entries the one from getFirstEntry is evicted; if the new key was
        // already stored it is removed too, leaving 127 after the put.
        if (favoriteMap.size() >= MAX_SIZE) {
            Map.Entry<Integer, String> entry = AppDataUtils.getFirstEntry(favoriteMap);
            favoriteMap.remove(entry.getKey());
        }
        int key = keyOf(info);
        String value = AppDataUtils.toJson(info);
        // Remove-then-put moves an existing key to the end of the LinkedHashMap insertion order;
        // put alone would keep its old place.
        favoriteMap.remove(key);
        favoriteMap.put(key, value);
        String json = AppDataUtils.toJson(favoriteMap);
        CommonUtils.writeTextFile(path, json);
        favoritesMap = favoriteMap;
    }

    private static LinkedHashMap<Integer, String> getFavoriteMap(Context context) {
        // An empty cache, on first use or after every favourite was removed, triggers a fresh read
        // of the file.
        if (favoritesMap.size() > 0) {
            return favoritesMap;
        }
        favoritesMap = new LinkedHashMap<>();
        String text = CommonUtils.readFileText(getFavoritesFilePath(context));
        if (TextUtils.isEmpty(text)) {
            return favoritesMap;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String keyString = iterator.next();
                int key = Integer.parseInt(keyString);
                String value = json.optString(keyString);
                favoritesMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favoritesMap;
    }

}

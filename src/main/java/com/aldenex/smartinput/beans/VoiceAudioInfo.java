/*
 * Parses voice clips from a JSON array into VoiceAudioInfo entries. For each clip it completes a
 * relative URL, looks up favorite status and sets VIP status from the clip's place in its pack.
 * The selection, download and playing flags start false.
 */
package com.aldenex.smartinput.beans;

import android.content.Context;
import android.text.TextUtils;

import com.evlalor.info.AppInfo;
import com.aldenex.smartinput.helper.VoiceFavorites;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.http.HttpCacheUtils;

public class VoiceAudioInfo implements Serializable {
    public int id;
    public String name;
    public String url;

    public boolean isSelect;

    public boolean isDownloading;
    public boolean isPlaying;
    public boolean isFavorites;

    public boolean isVip;

    /**
     * i is the clip's place in its pack. Places at or past freeFrontCount are VIP unless the app
     * is free.
     */
    public static VoiceAudioInfo getVoiceAudioInfo(Context context, JSONObject object, int i) {
        VoiceAudioInfo audioInfo = new VoiceAudioInfo();
        audioInfo.id = object.optInt("id");
        audioInfo.name = object.optString("name");

        audioInfo.url = object.optString("url");
        // Relative URLs get only the base URL, without the path prefix JsonFileInfo adds:
        // voice/1.mp3 becomes base + voice/1.mp3. An empty URL stays empty.
        if (!audioInfo.url.isEmpty() && !audioInfo.url.startsWith("http") && !audioInfo.url.startsWith("file")) {
            audioInfo.url = HttpCacheUtils.getBaseUrl(context) + audioInfo.url;
        }
        // The lookup runs after completion, so it uses the full URL rather than the raw JSON
        // value.
        audioInfo.isFavorites = VoiceFavorites.isFavorite(context, audioInfo.url);

        // With freeFrontCount 5 and isFree false, place 4 gives false and place 5 gives true.
        audioInfo.isVip = i >= AppInfo.getAppInfo().freeFrontCount && !AppInfo.getAppInfo().isFree;
        return audioInfo;
    }

    /** offset: the pack place of the array's first entry (a later page counts on) */
    public static List<VoiceAudioInfo> getVoiceAudioInfoList(Context context, String json, int offset) {
        List<VoiceAudioInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                VoiceAudioInfo voiceAudioInfo = VoiceAudioInfo.getVoiceAudioInfo(context, object, offset + i);
                // A clip with an empty name is dropped after its place is counted. With offset 10,
                // the third array entry gets place 12 even if the second was dropped.
                if (!TextUtils.isEmpty(voiceAudioInfo.name)) {
                    list.add(voiceAudioInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public String toString() {
        return "VoiceAudioInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", isSelect=" + isSelect +
                ", isDownloading=" + isDownloading +
                ", isPlaying=" + isPlaying +
                ", isFavorites=" + isFavorites +
                ", isVip=" + isVip +
                '}';
    }
}

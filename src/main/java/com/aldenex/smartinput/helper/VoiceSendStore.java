/*
 * Records voice clips that were sent, in a JSON file under the app's external files directory
 * keyed by the hash of each clip's url, and reads a default list from the DefaultVoice.db asset.
 * Unlike the favourites store there is no cache: getVoiceSendMap re-reads the file on every call,
 * addVoiceSend and removeVoiceSend edit that fresh map and write it back whole, and loadVoiceSends
 * returns the stored JSON strings in reversed order.
 */
package com.aldenex.smartinput.helper;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonUtils;
import com.aldenex.smartinput.beans.VoiceAudioInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSendStore {
    /**
     * Cap on stored sends; reaching it evicts one entry before the next add.
     */
    private static int MAX_SIZE = 128;

    public static List<String> loadDefaultVoices(Context context) {
        List<String> voices = new ArrayList<>();
        // Reads the bundled asset, not the external file the other methods write.
        String text = CommonUtils.readAssetText(context,"DefaultVoice.db");
        if (TextUtils.isEmpty(text)) {
            return voices;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.optString(key);
                voices.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return voices;
    }

    public static void removeVoiceSend(Context context, VoiceAudioInfo voice) {
        String path = getVoiceSendFilePath(context);
        LinkedHashMap<Integer, String> sendMap = getVoiceSendMap(context);
        // voice.url must be non-null; its hashCode is the key, matching addVoiceSend.
        sendMap.remove(voice.url.hashCode());
        String json = AppDataUtils.toJson(sendMap);
        CommonUtils.writeTextFile(path, json);
    }

    private static String getVoiceSendFilePath(Context context) {
        return context.getExternalFilesDir(null) + "/VoiceSend.db";
    }


    public static void addVoiceSend(Context context, VoiceAudioInfo voice) {
        String path = getVoiceSendFilePath(context);
        LinkedHashMap<Integer, String> sendMap = getVoiceSendMap(context);
        if (sendMap.size() >= MAX_SIZE) {
            Map.Entry<Integer, String> entry = AppDataUtils.getFirstEntry(sendMap);
            sendMap.remove(entry.getKey());
        }
        int key = voice.url.hashCode();
        String value = AppDataUtils.toJson(voice);
        // Remove-then-put moves a re-sent clip to the end of the LinkedHashMap order, so with 128
        // entries a resend of an existing clip leaves 127 after eviction.
        sendMap.remove(key);
        sendMap.put(key, value);
        String json = AppDataUtils.toJson(sendMap);
        CommonUtils.writeTextFile(path, json);
    }

    public static List<String> loadVoiceSends(Context context) {
        List<String> voices = new ArrayList<>();
        String text = CommonUtils.readFileText(getVoiceSendFilePath(context));
        if (TextUtils.isEmpty(text)) {
            return voices;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.optString(key);
                voices.add(value);
            }
            // Reverses the iterator's order, so if keys come back in insertion order the latest
            // send is first; skipped when parsing fails, which already leaves the list empty.
            Collections.reverse(voices);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return voices;
    }

    public static LinkedHashMap<Integer, String> getVoiceSendMap(Context context) {
        // A new map each call, so callers get an independent copy of the file contents; edits
        // reach disk only when written back.
        LinkedHashMap<Integer, String> sendMap = new LinkedHashMap<>();
        String text = CommonUtils.readFileText(getVoiceSendFilePath(context));
        if (TextUtils.isEmpty(text)) {
            return sendMap;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String keyString = iterator.next();
                int key = Integer.parseInt(keyString);
                String value = json.optString(keyString);
                sendMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendMap;
    }

}

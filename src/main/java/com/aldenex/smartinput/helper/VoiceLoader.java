package com.aldenex.smartinput.helper;

import android.content.Context;
import android.view.View;

import app.util.http.HttpCacheUtils;
import app.util.CommonUtils;
import com.aldenex.smartinput.beans.StatementInfo;
import com.aldenex.smartinput.beans.VoiceAudioInfo;
import com.aldenex.smartinput.beans.VoiceNavigationInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//语音加载器
public class VoiceLoader {

    /** Clips per page of voicepack_items_list.jsp */
    private static final int PAGE_SIZE = 10;

    public interface VoiceListListener {
        void onLoaded(List<VoiceAudioInfo> list, int packId, int page);
    }

    public interface StatementListener {
        void onStatementsLoaded(List<StatementInfo> list);
    }

    /**
     * 加载语音库列表
     */
    public static void loadVoicePackItems(View view, int packId, int page, VoiceListListener listener) {
        String url = HttpCacheUtils.getBaseUrl(view.getContext()) + "voice/voicepack_items_list.jsp?vid=" + packId + "&p=" + page;

        new Thread(new VoiceListTask(view, url, listener, packId, page)).start();
    }

    final static class VoiceListTask implements Runnable {

        final View view;
        final String url;
        final VoiceListListener listener;
        final int voicePackId;
        final int page;

        VoiceListTask(View view, String url, VoiceListListener listener, int voicePackId, int page) {
            this.view = view;
            this.url = url;
            this.listener = listener;
            this.voicePackId = voicePackId;
            this.page = page;
        }

        public void run() {
            String jsonStr = HttpCacheUtils.loadText(view.getContext(), url);
            CommonUtils.sleepQuietly(30);

            List<VoiceAudioInfo> audioList = VoiceAudioInfo.getVoiceAudioInfoList(view.getContext(), jsonStr, (page - 1) * PAGE_SIZE);
            view.post(new VoiceListDelivery(audioList));
        }

        // 列表回调
        class VoiceListDelivery implements Runnable {
            final List<VoiceAudioInfo> list;

            VoiceListDelivery(List<VoiceAudioInfo> list) {
                this.list = list;
            }

            public void run() {
                if (listener != null) {
                    listener.onLoaded(list, voicePackId, page);
                }
            }
        }
    }

    /**
     * 加载导航语音
     */
    public static void loadNavigationVoices(View view, VoiceNavigationInfo info, VoiceListListener listener) {
        Context context = view.getContext();
        List<VoiceAudioInfo> infoList = new ArrayList<>();
        if (info.id == 1) {
            List<String> jsonList = VoiceSendStore.loadDefaultVoices(context);
            infoList = parseVoiceAudioList(context, jsonList);

        } else if (info.id == 2) {
            List<String> jsonList = VoiceSendStore.loadVoiceSends(context);
            infoList = parseVoiceAudioList(context, jsonList);

        } else if (info.id == 3) {
            List<String> jsonList = VoiceFavorites.getFavoriteList(context);
            infoList = parseVoiceAudioList(context, jsonList);
        }
        listener.onLoaded(infoList, info.id, 1);
    }

    // 解析语音列表
    private static List<VoiceAudioInfo> parseVoiceAudioList(Context context, List<String> jsonList) {
        List<VoiceAudioInfo> infoList = new ArrayList<>();

        for (String text : jsonList) {
            try {
                infoList.add(VoiceAudioInfo.getVoiceAudioInfo(context, new JSONObject(text), 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infoList;
    }

    // 加载语录列表
    public static void loadStatements(final View view, final String fileDir, final String filename, final StatementListener listener) {
        final String path = LanguageBulletUtils.getBulletFilePath(view.getContext(), fileDir, filename);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = CommonUtils.readFileText(path);
                CommonUtils.sleepQuietly(30);

                final List<StatementInfo> lines = StatementInfo.getStatementInfoList(path, text);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStatementsLoaded(lines);
                        }
                    }
                });
            }
        }).start();
    }
}

package com.aldenex.smartinput.helper;

import android.content.Context;

import app.common.util.permission.PermissionUtils;
import app.util.CommonUtils;
import app.util.SharedPrefs;

import com.umeng.analytics.MobclickAgent;

/**
 * 自定义事件统计
 */
public class AnalyticsEvents {

    /**
     * 初始化App统计
     */
    public static void logAppInit(Context context) {
        String packageName = context.getPackageName();
        String param = "appName=" + CommonUtils.getAppName(context, packageName) +
                "&pkg=" + packageName +
                getVersionParam(context);
        sendEvent(context, "init_app", param);
    }

    /**
     * 初始化广告统计
     */
    public static void logAdInit(Context context, String initTask) {
        sendEvent(context, "ad_init", initTask);
    }

    /**
     * 统计导出
     */
    public static void logExport(Context context, String title, String userText) {
        String param = "title=" + title +
                "&message=" + userText;
        sendEvent(context, "export", param);
    }

    /**
     * 发送文本
     */
    public static void logSendText(Context context, String categoryName, String filename, String text) {
        String param = "categoryName=" + categoryName +
                "&filename=" + filename +
                "&text=" + trimText(text);
        sendEvent(context, "send_text", param);
    }

    /**
     * 发送语音
     */
    public static void logSendVoice(Context context, String packageName, String categoryName, String voiceName, String audioName, int position) {
        String param = "packageName=" + packageName +
                "&appName=" + CommonUtils.getAppName(context, packageName) +
                "&categoryName=" + categoryName +
                "&voiceName=" + voiceName +
                "&audioName=" + audioName +
                "&position=" + position;
        sendEvent(context, "send_voice", param);
    }

    /**
     * 发送语音完成
     */
    public static void logSendVoiceCompletion(Context context, String text) {
        sendEvent(context, "send_voice_completion", text);
    }

    /**
     * 添加语录统计
     */
    public static void logAddLanguageBullet(Context context, String text) {
        String param = text +
                "&vip=" + AppDataUtils.isDictionaryBackupCurrent(context);
        sendEvent(context, "add_language_bullet", param);
    }

    /**
     * 保存语录统计
     */
    public static void logSaveLanguageBullet(Context context, String uuid, String categoryName, String filename, boolean isVip, boolean isWatchAds) {
        String param = "uuid=" + uuid +
                "&categoryName=" + categoryName +
                "&filename=" + filename +
                "&isVip=" + isVip +
                "&isWatchAds=" + isWatchAds;
        sendEvent(context, "save_language_bullet", param);
    }

    /**
     * 快捷搜索统计
     */
    public static void logSearch(Context context, String text) {
        sendEvent(context, "searchText", text);
    }

    /**
     * 导入统计
     */
    public static void logImport(Context context, String text, boolean success) {
        String param = "text=" + trimText(text) +
                "&success=" + success;
        sendEvent(context, "import", param);
    }

    /**
     * 直播发出文本统计
     */
    public static void logAutoSend(Context context, String categoryName, String filename, String sendMode, String loopMode) {
        String param = "categoryName=" + categoryName +
                "&filename=" + filename +
                "&sendMode=" + sendMode +
                "&loopMode=" + loopMode;
        sendEvent(context, "auto_send", param);
    }

    /**
     * 直播自动发送统计
     */
    public static void logAutoLiveSend(Context context, String categoryName, String filename, String sendMode, String loopMode) {
        String param = "categoryName=" + categoryName +
                "&filename=" + filename +
                "&sendMode=" + sendMode +
                "&loopMode=" + loopMode;
        sendEvent(context, "auto_live_send", param);
    }

    /**
     * 隐藏输入窗口
     */
    public static void logHideInputWindow(Context context, String packageName) {
        if (!CommonUtils.isDebuggable(context)) {
            String param = "packageName=" + packageName +
                    "&appName=" + CommonUtils.getAppName(context, packageName) +
                    getVersionParam(context);
            sendEvent(context, "hide_input_window", param);
        }
    }

    /**
     * 跳过输入法
     */
    public static void logSkipInputMethod(Context context, boolean isActiveIME, boolean isDefaultInputMethod) {
        if (!CommonUtils.isDebuggable(context)) {
            String param = "isActiveIME=" + isActiveIME +
                    "&isDefaultInputMethod=" + isDefaultInputMethod;
            sendEvent(context, "skip_input_method", param);
        }
    }

    /**
     * 软件正在使用
     */
    public static void logShowInputWindow(Context context, String packageName) {
        if (!CommonUtils.isDebuggable(context)) {
            String param = "packageName=" + packageName +
                    "&appName=" + CommonUtils.getAppName(context, packageName) +
                    getVersionParam(context);
            sendEvent(context, "show_input_window", param);
        }
    }

    /**
     * 试听语音
     */
    public static void logTryHeadVoice(Context context, String categoryName, String voiceName, String audioName, int position) {
        String param = "categoryName=" + categoryName +
                "&voiceName=" + voiceName +
                "&audioName=" + audioName +
                "&position=" + position;
        sendEvent(context, "try_head_voice", param);
    }

    /**
     * 初始化字典
     */
    public static void logInitLanguageBullet(Context context, boolean isExists, boolean enforce) {
        String param = "isExists=" + isExists +
                "&enforce=" + enforce;
        sendEvent(context, "init_language_bullet", param);
    }

    /**
     * 拿到会员统计
     */
    public static void logGetVip(Context context, String origin) {
        sendEvent(context, "get_vip", "origin=" + origin + getChannelParam(context));
    }

    /**
     * 剪切板监听统计
     */
    public static void logClipboard(Context context, String content) {
        sendEvent(context, "clipboard", content);
    }

    /**
     * 系统设置保存
     */
    public static void logSettingsConfig(Context context, String origin) {
        sendEvent(context, "settings_config", "origin=" + origin + InputSettings.toParamString());
    }

    /**
     * 展示广告
     */
    public static void logAdShow(Context context, String tag) {
        sendEvent(context, "ad_show", tag);
    }

    /**
     * 激励视频广告
     */
    public static void logAdRewardVideo(Context context, String tag) {
        sendEvent(context, "ad_reward_video", tag);
    }

    /**
     * 页面暂停
     */
    public static void onPausePage(Context context) {
        if (SharedPrefs.getBoolean(context, "isAgreement")) {
            if (PermissionUtils.hasPermission(context, PermissionUtils.ANALYTICS_PERMISSIONS[0])) {
                MobclickAgent.onPause(context);
            }
        }
    }

    /**
     * 页面恢复
     */
    public static void onResumePage(Context context) {
        if (SharedPrefs.getBoolean(context, "isAgreement")) {
            if (PermissionUtils.hasPermission(context, PermissionUtils.ANALYTICS_PERMISSIONS[0])) {
                MobclickAgent.onResume(context);
            }
        }
    }

    public static void logFavoritesVoice(Context context, boolean isAdd, String categoryName, String audioName) {
        String param = "isAdd=" + isAdd +
                "&categoryName=" + categoryName +
                "&audioName=" + audioName;
        sendEvent(context, "favorites_voice", param);
    }

    /**
     * 压缩文本长度
     */
    private static String trimText(String text) {
        String newText = text.replace("\\n", "");
        if (newText.length() > 20) {
            return newText.substring(0, 20);
        } else {
            return newText;
        }
    }

    private static String getTimeParam() {
        return "&time=" + CommonUtils.formatNow("yyyy-MM-dd HH:mm:ss");
    }

    private static String getChannelParam(Context context) {
        return "&channel=" + CommonUtils.getMetaDataString(context, "UMENG_CHANNEL");
    }

    private static String getVersionParam(Context context) {
        String packageName = context.getPackageName();
        return "&version=" + CommonUtils.getVersionName(context, packageName) +
                "&versionCode=" + CommonUtils.getVersionCode(context, packageName);
    }

    /**
     * 友盟统计事件
     */
    private static void sendEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * 购买成功个数
     */
    public static void logPaySuccess(Context context, String type, String origin, float price, String describe, String outTradeNo) {
        String param = "origin=" + origin +
                "&price=" + price +
                "&describe=" + describe +
                "&outTradeNo=" + outTradeNo +
                getChannelParam(context) +
                getTimeParam();
        sendEvent(context, type + "_pay_success", param);
    }
}

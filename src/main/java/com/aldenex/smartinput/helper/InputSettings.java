package com.aldenex.smartinput.helper;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.SharedPrefs;
import com.aldenex.smartinput.config.LoopMode;
import com.aldenex.smartinput.config.SendMode;
import com.aldenex.smartinput.config.SendSwitch;

//输入设置
public class InputSettings {

    private static SharedPreferences preferences;

    //声音
    private static boolean sound;

    //振动
    private static boolean vibrate;

    //预测
    private static boolean prediction;

    //系统剪贴板
    private static boolean clipboard;

    //直播发送开关
    private static String sendSwitch;

    //直播发送模式
    private static String sendMode;

    //直播循环模式
    private static String sendLoop;

    private static InputSettings instance;

    protected InputSettings(SharedPreferences preferences) {
        InputSettings.preferences = preferences;
    }

    public static void init(Context context) {
        if (instance == null) {
            SharedPreferences preferences = SharedPrefs.getPreferences(context, "settings_input");
            instance = new InputSettings(preferences);
        }
        instance.load();
    }

    private void load() {
        sound = preferences.getBoolean("Sound", true);
        vibrate = preferences.getBoolean("Vibrate", true);
        prediction = preferences.getBoolean("Prediction", true);
        clipboard = preferences.getBoolean("Clipboard", true);
        sendSwitch = preferences.getString("SendSwitch", SendSwitch.Normal.name());
        sendMode = preferences.getString("SendMode", SendMode.Normal.name());
        sendLoop = preferences.getString("SendLoop", LoopMode.Loop_1.name());
    }

    public static void save() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Vibrate", vibrate);
        editor.putBoolean("Sound", sound);
        editor.putBoolean("Prediction", prediction);
        editor.putBoolean("Clipboard", clipboard);
        editor.putString("SendSwitch", sendSwitch);
        editor.putString("SendMode", sendMode);
        editor.putString("SendLoop", sendLoop);
        editor.apply();
    }

    public static boolean isVibrate() {
        return vibrate;
    }

    public static boolean isSound() {
        return sound;
    }

    public static boolean isPrediction() {
        return prediction;
    }

    public static boolean isClipboard() {
        return clipboard;
    }

    public static String getSendSwitch() {
        return sendSwitch;
    }

    public static String getSendMode() {
        return sendMode;
    }

    public static String getSendLoop() {
        return sendLoop;
    }

    /**
     * 非默认的连发模式或循环次数（会员功能）
     */
    public static boolean isVipSend() {
        return SendMode.getSendMode(sendMode) != SendMode.Normal || LoopMode.getSendLoop(sendLoop) != LoopMode.Loop_1;
    }

    public static void setVibrate(boolean vibrate) {
        if (InputSettings.vibrate == vibrate) {
            return;
        }
        InputSettings.vibrate = vibrate;
    }

    public static void setSound(boolean sound) {
        if (InputSettings.sound == sound) {
            return;
        }
        InputSettings.sound = sound;
    }

    public static void setPrediction(boolean prediction) {
        if (InputSettings.prediction == prediction) {
            return;
        }
        InputSettings.prediction = prediction;
    }

    public static void setClipboard(boolean clipboard) {
        if (InputSettings.clipboard == clipboard) {
            return;
        }
        InputSettings.clipboard = clipboard;
    }

    public static void setSendSwitch(String sendSwitch) {
        if (InputSettings.sendSwitch.equals(sendSwitch)) {
            return;
        }
        InputSettings.sendSwitch = sendSwitch;
    }

    public static void setSendMode(String sendMode) {
        if (InputSettings.sendMode.equals(sendMode)) {
            return;
        }
        InputSettings.sendMode = sendMode;
    }

    public static void setSendLoop(String sendLoop) {
        if (InputSettings.sendLoop.equals(sendLoop)) {
            return;
        }
        InputSettings.sendLoop = sendLoop;
    }

    public static String toParamString() {
        return "&Sound=" + sound +
                "&Vibrate=" + vibrate +
                "&Prediction=" + prediction +
                "&Clipboard=" + clipboard +
                "&SendSwitch=" + sendSwitch +
                "&SendMode=" + sendMode +
                "&SendLoop=" + sendLoop;
    }
}

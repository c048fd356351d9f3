package com.aldenex.pinyin;

import android.content.Context;
import android.media.AudioManager;

/**
 * Stand-in for the platform pinyin IME's key-sound player: the keyboard's key click, played as
 * Android's own key-press sound effect.
 */
public class SoundManager {
    private static SoundManager instance;
    private final AudioManager audioManager;

    private SoundManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    /** 按键音; 音量 -1 为系统默认的音效音量 */
    public void playKeyDown() {
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, -1);
    }
}

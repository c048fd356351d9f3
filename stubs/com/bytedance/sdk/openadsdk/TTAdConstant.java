package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's constants: the scene a reward video is shown in.
 */
public class TTAdConstant {

    public enum RitScenes {
        HOME_OPEN_BONUS, GAME_GIFT_BONUS, CUSTOMIZE_SCENES
    }
}

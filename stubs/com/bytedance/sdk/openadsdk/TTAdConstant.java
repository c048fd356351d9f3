package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's constants: the scene a reward video is shown in.
 */
public class TTAdConstant {

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}

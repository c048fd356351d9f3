/*
 * Holds one settings row: the action it controls, its texts, icon and checked state.
 */
package com.aldenex.smartinput.beans;

import com.aldenex.smartinput.config.ExpandAction;

public class InputSettingsInfo {
    public ExpandAction settingsType;
    public String title;
    public String description;
    public boolean isCheck;
    public int iconId;

    public InputSettingsInfo(ExpandAction settingsType, String title, String description, int iconId, boolean isCheck) {
        this.settingsType = settingsType;
        this.title = title;
        this.description = description;
        this.iconId = iconId;
        this.isCheck = isCheck;
    }

    /**
     * Turns a checked state into the matching on or off text, true giving the first literal.
     */
    public static String getString(boolean checked) {
        return checked ? "开启" : "关闭";
    }
}

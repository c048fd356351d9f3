/*
 * Builds voice category tabs from parallel name and id arrays.
 */
package com.aldenex.smartinput.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoiceBarInfo implements Serializable {
    public String name;
    public int categoryId;
    public boolean isSelected;

    public VoiceBarInfo(String name, int categoryId, boolean isSelected) {
        this.name = name;
        this.categoryId = categoryId;
        this.isSelected = isSelected;
    }

    /**
     * Pairs the arrays by index up to name.length, so categoryId must be at least that long. Names
     * {a,b} with ids {3,7} give (a,3,true) and (b,7,false); only the first tab starts selected.
     */
    public static List<VoiceBarInfo> getVoiceBarInfoList(String[] name,
                                                         int[] categoryId) {
        List<VoiceBarInfo> list = new ArrayList<>();
        for (int i = 0; i < name.length; i++) {
            VoiceBarInfo info = new VoiceBarInfo(name[i], categoryId[i], i == 0);
            list.add(info);
        }
        return list;
    }

    @Override
    public String toString() {
        return "VoiceBarInfo{" +
                "name='" + name + '\'' +
                ", categoryId=" + categoryId +
                ", isSelected=" + isSelected +
                '}';
    }
}

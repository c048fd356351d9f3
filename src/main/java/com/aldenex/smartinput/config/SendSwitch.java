/*
 * Names the two repeat-send modes, chat and live, each with a short title and a longer
 * description, and converts between modes, positions and names. Position and name lookups fall
 * back to Normal whenever the index or text matches nothing.
 */
package com.aldenex.smartinput.config;

public enum SendSwitch {
    Normal("聊天连发", "聊天连发-仅适用聊天软件"),
    Live("直播连发", "直播连发-仅适用直播软件");

    private final String title;
    private final String description;

    SendSwitch(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getDescription() { return description; }

    public String getTitle() { return title; }

    /**
     * Fills the array with descriptions in declaration order, so entry i belongs to the constant
     * with ordinal i.
     */
    public static String[] getTitleList() {
        SendSwitch[] values = SendSwitch.values();
        String[] titles = new String[values.length];

        int index = 0;
        for (SendSwitch sendSwitch : values) {
            titles[index++] = sendSwitch.getDescription();
        }
        return titles;
    }

    public static String getTitle(int index) {
        SendSwitch[] values = SendSwitch.values();
        if (index <= 0 || index >= values.length) {
            return Normal.getTitle();
        }
        return SendSwitch.values()[index].getTitle();
    }

    /**
     * Indexes outside the range go to Normal: 1 gives Live, while 5 or -1 give Normal.
     */
    public static SendSwitch getSendSwitch(int index) {
        SendSwitch[] values = SendSwitch.values();
        if (index <= 0 || index >= values.length) {
            return Normal;
        }
        return SendSwitch.values()[index];
    }

    public static SendSwitch getSendSwitch(String name) {
        SendSwitch sendSwitch;
        try {
            sendSwitch = SendSwitch.valueOf(name);
        } catch (IllegalArgumentException e) {
            sendSwitch = SendSwitch.Normal;
            e.printStackTrace();
        }
        return sendSwitch;
    }

    /**
     * Compares against titles, not descriptions; "直播连发" gives 1 and unmatched text gives 0.
     */
    public static int getPosition(String title) {
        int position = 0;
        for (SendSwitch sendSwitch : values()) {
            if (sendSwitch.getTitle().equals(title)) {
                position = sendSwitch.ordinal();
                break;
            }
        }
        return position;
    }

}

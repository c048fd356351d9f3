/*
 * Turns a stored send-speed name into the delay in milliseconds between repeated sends.
 * getSendTime uses liveTime inside live-streaming apps and time elsewhere, derives the delay from
 * text length for Simulation, and for Customize reads the seconds chosen in SendTimeDialog.
 * getModeIndex returns an ordinal that indexes R.array.modeText, so that array must follow the
 * order of the constants.
 */
package com.aldenex.smartinput.config;

import android.content.Context;
import android.content.res.Resources;

import com.aldenex.smartinput.R;
import com.aldenex.smartinput.controllers.SendTimeDialog;

/**
 * 连发速度
 */
public enum SendMode {

    /**
     * The first value is the delay for ordinary apps and the second for live apps, both in
     * milliseconds.
     */
    Normal(4000, 8000),         // 4、8秒
    Fast(500, 900),             // 0.5、0.9秒
    Simulation(10000, 10000),   // 按字数
    Slow(10000, 30000),         // 10、30秒
    Slowest(15000, 60000),      // 15、60秒
    Customize(5000, 5000);      // 自定义

    private final int time;
    private final int liveTime;

    SendMode(int time, int liveTime) {
        this.time = time;
        this.liveTime = liveTime;
    }

    public static int getModeIndex(String localSendMode) {
        return getSendMode(localSendMode).ordinal();
    }

    public static String getModeText(Context context, String localSendMode) {
        Resources res = context.getResources();
        String[] modeArray = res.getStringArray(R.array.modeText);
        int index = getModeIndex(localSendMode);

        return modeArray[index];
    }

    public static String getSendName(Context context, int index) {
        Resources res = context.getResources();
        return res.getStringArray(R.array.sendModeName)[index];
    }

    public static int getSendTime(Context context, String localSendMode, String content, boolean isLiveApp) {
        int sendTime;

        SendMode sendMode = getSendMode(localSendMode);

        if (isLiveApp) {  // 当前在直播类App中
            if (sendMode == Simulation) {   // 按字数计算的虚拟
                int number = content.length();
                if (number < 5) {
                    number = 5;
                }

                sendTime = number * 100;
                if (sendTime > 10000) {
                    sendTime = 9900;
                }
                if (sendTime < 10000) {
                    sendTime = 9900;
                }

            }  else {
                sendTime = sendMode == Customize ? getInputTime(context)
                            : sendMode.liveTime;

            }
        } else {
            // The delay is 100 ms per character, with a floor of 5 characters and a cap of 9900
            // ms: 3 characters give 500, 30 give 3000, and 120 would give 12000 and become 9900.
            if (sendMode == Simulation) {   // 按字数计算的虚拟
                int number = content.length();
                if (number < 5) {
                    number = 5;
                }
                sendTime = number * 100;
                if (sendTime > 10000) {
                    sendTime = 9900;
                }
            } else {
                // Customize ignores the values stored in the enum and uses the dialog's seconds
                // times 1000, so 0.7 s gives 700.
                sendTime = sendMode == Customize ? getInputTime(context)
                        : sendMode.time;
            }
        }


        return sendTime;
    }

    /**
     * An unknown name falls back to Normal, which is 4000 ms, or 8000 ms in live apps.
     */
    public static SendMode getSendMode(String modeName) {
        SendMode loop;
        try {
            loop = SendMode.valueOf(modeName);
        } catch (IllegalArgumentException e) {
            loop = SendMode.Normal;
            e.printStackTrace();
        }
        return loop;
    }

    private static int getInputTime(Context context) {
        return (int)(SendTimeDialog.getSendTimeSeconds(context) * 1000);
    }
}

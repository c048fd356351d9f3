/*
 * Resolves a stored repeat-count name into a LoopMode, and from there into its send count, its
 * ordinal, or a display string from a resource array indexed by that ordinal.
 */
package com.aldenex.smartinput.config;

import android.content.Context;
import android.content.res.Resources;

import com.aldenex.smartinput.R;

/**
 * 连发次数
 */
public enum LoopMode {

    Loop_1(1),
    Loop_2(2),
    Loop_3(3),
    Loop_5(5),
    Loop_10(10),
    Loop_50(50),
    Loop_99(99),
    /**
     * Integer.MAX_VALUE is used as the count for endless sending.
     */
    Loop_Infinity(Integer.MAX_VALUE),
    unknown(0);

    private final int number;

    LoopMode(int number) {
        this.number = number;
    }

    /**
     * The ordinal is used as an array index, so R.array.loopText must list its texts in the same
     * order as the constants above.
     */
    public static int getLoopIndex(String localLoopMode) {
        return getSendLoop(localLoopMode).ordinal();
    }

    public static int getLoopInt(String localLoopMode) {
        return getSendLoop(localLoopMode).number;
    }

    public static String getLoopText(Context context, String localLoopMode) {
        Resources res = context.getResources();
        String[] loopArray = res.getStringArray(R.array.loopText);
        int index = getLoopIndex(localLoopMode);

        return loopArray[index];
    }

    public static String getLoopName(Context context, int index) {
        Resources res = context.getResources();
        return res.getStringArray(R.array.sendLoopNumber)[index];
    }

    /**
     * A name that matches no constant yields Loop_1, so getLoopInt returns 1 and getLoopIndex
     * returns 0.
     */
    public static LoopMode getSendLoop(String sendLoop) {
        LoopMode loop;
        try {
            loop = LoopMode.valueOf(sendLoop);
        } catch (IllegalArgumentException e) {
            loop = LoopMode.Loop_1;
            e.printStackTrace();
        }
        return loop;
    }

}

package com.aldenex.smartinput.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.util.SharedPrefs;

import com.aldenex.smartinput.helper.InputSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The auto-send interval of each mode and the repeat count of each loop setting, with their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class SendRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sendModeIntervals() {
        assertEquals(4000, SendMode.getSendTime(context, "Normal", "hi", false));
        assertEquals(8000, SendMode.getSendTime(context, "Normal", "hi", true));
        assertEquals(500, SendMode.getSendTime(context, "Fast", "hi", false));
        assertEquals(60000, SendMode.getSendTime(context, "Slowest", "hi", true));
        assertEquals(4000, SendMode.getSendTime(context, "nonsense", "hi", false));
        // Simulation: 100 ms a character, at least 5 counted, capped at 9.9 s.
        assertEquals(500, SendMode.getSendTime(context, "Simulation", "abc", false));
        assertEquals(4000, SendMode.getSendTime(context, "Simulation", "0123456789012345678901234567890123456789", false));
        assertEquals(9900, SendMode.getSendTime(context, "Simulation", new String(new char[120]), false));
        // Customize: the wheel position saved by SendTimeDialog, 4 s by default, 0.5 s at position 0.
        assertEquals(4000, SendMode.getSendTime(context, "Customize", "", false));
        SharedPrefs.putInt(context, "SendModeTimeValue", 0);
        assertEquals(500, SendMode.getSendTime(context, "Customize", "", true));
        SharedPrefs.putInt(context, "SendModeTimeValue", 14);
        assertEquals(10000, SendMode.getSendTime(context, "Customize", "", false));

        assertEquals("模拟打字（按字数）", SendMode.getModeText(context, "Simulation"));
        assertEquals("Slow", SendMode.getSendName(context, SendMode.getModeIndex("Slow")));
    }

    @Test
    public void loopCountsAndTheSavedSettings() {
        assertEquals(1, LoopMode.getLoopInt("Loop_1"));
        assertEquals(50, LoopMode.getLoopInt("Loop_50"));
        assertEquals(Integer.MAX_VALUE, LoopMode.getLoopInt("Loop_Infinity"));
        assertEquals(1, LoopMode.getLoopInt("Loop_7"));
        assertEquals("无限循环", LoopMode.getLoopText(context, "Loop_Infinity"));
        assertEquals("Loop_10", LoopMode.getLoopName(context, LoopMode.getLoopIndex("Loop_10")));

        // The application loads the keyboard settings, so the app's screens can read and save them.
        InputSettings.setSendMode("Fast");
        InputSettings.setSendLoop("Loop_5");
        InputSettings.save();
        InputSettings.init(context);
        assertEquals(500, SendMode.getSendTime(context, InputSettings.getSendMode(), "", false));
        assertEquals(5, LoopMode.getLoopInt(InputSettings.getSendLoop()));
    }
}

/*
 * Checks that the process-wide default uncaught-exception handler is the `CrashHandler` singleton,
 * and that handing it an exception produces exactly one report file in the app's external "error"
 * directory. The file name must carry a fourteen-digit stamp, and the text must hold the exception
 * line, the version name and device fields.
 */
package com.aldenex.smartinput.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.CommonUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application installs the crash handler, which writes an uncaught exception to a crash file.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashFile() {
        Context context = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Nothing in the test registers a handler, so this identity check passes only if start-up
        // already did.
        assertSame(CrashHandler.getInstance(), handler);

        // The handler is called directly instead of letting an exception escape, so the report is
        // written without an uncaught throw ending the test thread.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        File[] files = context.getExternalFilesDir("error").listFiles();
        assertEquals(1, files.length);
        // The name must be "crash-", exactly fourteen digits, then ".txt", with nothing before or
        // after.
        assertTrue(files[0].getName().matches("crash-\\d{14}\\.txt"));
        String text = CommonUtils.readFileText(files[0].getPath());
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        assertTrue(text.contains("versionName=1.0"));
        // Device fields appear as key=value text; only the key is checked because the value
        // depends on the runtime.
        assertTrue(text.contains("MODEL="));
    }
}

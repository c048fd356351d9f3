package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    /** HomeActivity saves "MainActivity" with saveFlag; SplashActivity reads it with getBoolean. */
    @Test
    public void flagSavedBySaveFlagIsReadByGetBoolean() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SharedPrefs.getBoolean(context, "MainActivity"));
        SharedPrefs.saveFlag(context, "MainActivity", true);
        assertTrue(SharedPrefs.getBoolean(context, "MainActivity"));
    }
}

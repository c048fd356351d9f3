/*
 * Drives `RewardVideoHelper` against a `TTAdSdk` whose next reward video the test sets through
 * `fillRewardVideo`. Nothing filled, false, and true stand for no ad, a video closed unverified,
 * and a verified one. `watch` builds a fresh activity and helper, records every `onRewardClosed`
 * value, loads an ad and idles the main looper so posted callbacks arrive before the list is read.
 * `tearDown` resets the fill so later tests see no ad.
 */
package com.aldenex.smartinput.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A reward video unlocks only when an ad was filled and its reward verified.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoHelperTest {

    /**
     * Kept after `watch` returns so the test can load a second video on the same instance and
     * listener.
     */
    private RewardVideoHelper helper;

    @After
    public void tearDown() {
        TTAdSdk.fillRewardVideo(null);
    }

    private List<Boolean> watch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> closed = new ArrayList<>();
        helper = new RewardVideoHelper(activity);
        helper.setRewardListener(new RewardVideoHelper.OnRewardClosedListener() {
            @Override
            public void onRewardClosed(boolean rewarded) {
                closed.add(rewarded);
            }
        });
        helper.loadAd();
        // Listener calls are delivered through the main looper; reading the list before idling
        // would see them missing.
        ShadowLooper.idleMainLooper();
        return closed;
    }

    @Test
    public void onlyAVerifiedRewardUnlocks() {
        // With nothing filled, the listener is never called at all, not even with false.
        assertEquals(0, watch().size());
        TTAdSdk.fillRewardVideo(false);
        // An unverified video also produces no callback, rather than a call with false.
        assertEquals(0, watch().size());
        TTAdSdk.fillRewardVideo(true);
        List<Boolean> closed = watch();
        assertEquals(Collections.singletonList(true), closed);
        // the same helper's next video, closed without a reward, unlocks nothing
        TTAdSdk.fillRewardVideo(false);
        // The listener from the last `watch` stays attached, so any new call would show up in the
        // same list.
        helper.loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(true), closed);
    }
}

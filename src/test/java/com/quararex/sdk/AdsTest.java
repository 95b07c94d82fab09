/*
 * Tests the order of rewarded-video callbacks the game receives, with and without a preloaded ad.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;

import com.quararex.ads.RewardVideoControl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends GameCase {

    /**
     * The callbacks one complete play sends, in order.
     */
    private static final List<String> PLAY = Arrays.asList("OnAdShow", "OnVideoPlayStart", "OnVideoPlayFinish",
            "OnAdReward", "OnAdClose");

    private List<String> adEvents() {
        List<String> events = new ArrayList<>();
        for (String line : game.lines) {
            if (line.startsWith("UnitySendMessage llwsdk_callback OnRewardAdBack ")) {
                // The event name is the last space-separated word of the Unity message.
                events.add(line.substring(line.lastIndexOf(' ') + 1));
            }
        }
        // Clearing lines means each call returns only the events since the previous call.
        game.lines.clear();
        return events;
    }

    @Test
    public void playLoadsThenPlaysEveryTime() throws Exception {
        agree();
        List<String> expected = new ArrayList<>(PLAY);
        // Without a preload, every play first sends OnAdLoaded, on the second call as well, so a
        // played ad is not reused.
        expected.add(0, "OnAdLoaded");
        game.call("playRewardVideo", null);
        assertEquals(expected, adEvents());
        game.call("playRewardVideo", null);
        assertEquals(expected, adEvents());
    }

    @Test
    public void preloadedAdPlaysAtOnce() throws Exception {
        agree();
        // The preload gets a null listener, yet the game still receives OnAdLoaded.
        RewardVideoControl.getInstance(game.main()).loadRewardVideoAd(null);
        game.settle();
        assertEquals(Arrays.asList("OnAdLoaded"), adEvents());
        game.call("playRewardVideo", null);
        // The preloaded ad plays at once, without a second OnAdLoaded.
        assertEquals(PLAY, adEvents());
    }
}

/*
 * Turns the game's level and custom events into an event name plus a parameter map and hands each
 * one to the AnalyticsTracker singleton, which sends it to the server. All level events share one
 * shape, a single levelId parameter, built by onLevelEvent; level_start also adds the scene. The
 * instance holds no state, so the lazily made singleton only gives callers a handle to call
 * through.
 */
package com.zeus.analytics.api;

import com.zeus.analytics.impl.tracker.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's analytics events.
 */
public class ZeusAnalytics {

    private static ZeusAnalytics sInstance;

    public static synchronized ZeusAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusAnalytics();
        }
        return sInstance;
    }

    private static void onEvent(String event, Map<String, ?> params) {
        AnalyticsTracker.getInstance().onEvent(event, params);
    }

    private static void onLevelEvent(String event, String levelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("levelId", levelId);
        onEvent(event, params);
    }

    /**
     * Sends the event with an empty parameter map.
     */
    public void customEvent(String eventId) {
        AnalyticsTracker.getInstance().onEvent(eventId);
    }

    public void customEvent(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }

    /**
     * Copies params before adding value, so the caller's map is left unchanged; a params key named
     * value is overwritten, e.g. {a=1, value=x} with 5 sends {a=1, value=5}.
     */
    public void customEventValue(String eventId, Map<String, String> params, int value) {
        Map<String, Object> values = new HashMap<String, Object>(params);
        values.put("value", value);
        onEvent(eventId, values);
    }

    public void onUnlockLevel(String levelId) {
        onLevelEvent("level_unlock", levelId);
    }

    public void onLevelStart(String levelId, String scene) {
        Map<String, Object> params = new HashMap<>();
        params.put("levelId", levelId);
        params.put("scene", scene);
        onEvent("level_start", params);
    }

    public void onLevelGiveUp(String levelId) {
        onLevelEvent("level_give_up", levelId);
    }

    public void onLevelFailed(String levelId) {
        onLevelEvent("level_fail", levelId);
    }

    public void onLevelFinish(String levelId) {
        onLevelEvent("level_finish", levelId);
    }
}

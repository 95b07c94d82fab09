/*
 * Wraps an event name and its parameters into a request body and posts it through
 * ZeusSDK.postToServer, which adds the user id and the channel. Delivery is fire-and-forget: the
 * outcome is only logged, and nothing retries a failed send.
 */
package com.zeus.analytics.impl.tracker;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each event to the server's /event as {"event": name, "params": {...}}.
 */
public class AnalyticsTracker {

    private static final String TAG = AnalyticsTracker.class.getName();
    private static AnalyticsTracker sInstance;

    public static synchronized AnalyticsTracker getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsTracker();
        }
        return sInstance;
    }

    public void onEvent(String event) {
        onEvent(event, new HashMap<String, Object>());
    }

    public void onEvent(final String event, Map<String, ?> params) {
        Map<String, Object> body = new HashMap<>();
        body.put("event", event);
        // The parameters go in as a JSONObject, so they nest as an object inside the body instead
        // of being merged into it.
        body.put("params", new JSONObject(params));
        ZeusSDK.getInstance().postToServer("/event", body, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "[onEvent] sent " + event);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.w(TAG, "[onEvent] " + event + " not sent: code=" + code + ",msg=" + msg);
            }
        });
    }
}

/*
 * Turns a JSON command string into an analytics SDK call. customEvent parses the string through
 * parseParams into one shared AnalyticsParams, then picks the SDK method from aType. Counted,
 * valued and plain custom events use eventId, params and number, while level events read levelId
 * and scene from the params map. Input that fails to parse is dropped without any SDK call.
 */
package com.quararex.analytics;

import android.util.Log;

import com.zeus.analytics.api.ZeusAnalytics;

import org.json.JSONObject;

public class AnalyticsControl
{
    /**
     * One instance is reused by every call, so a parsed result stays valid only until the next
     * parse.
     */
    private static AnalyticsParams analyticsParams=new AnalyticsParams();
    public static void customEvent(String params)
    {
        Log.d("customEvent",params);
        AnalyticsParams parsed= parseParams(params);
        if(parsed.isValid)
        {
            // Matching is exact and case-sensitive: a level start needs aType "levelStart", while
            // an unlock needs "LevelUnlock". An unknown type matches no case and makes no call.
            switch (parsed.aType)
            {
                case AnalyticsParams.AnalyticsType.CountEvent:
                    ZeusAnalytics.getInstance().customEvent(parsed.eventId,parsed.params);
                    break;
                case AnalyticsParams.AnalyticsType.ComputeEvent:
                    ZeusAnalytics.getInstance().customEventValue(parsed.eventId,parsed.params,parsed.number);
                    break;
                case AnalyticsParams.AnalyticsType.NoParamsCustomEvent:
                    ZeusAnalytics.getInstance().customEvent(parsed.eventId);
                    break;
                case AnalyticsParams.AnalyticsType.LevelUnlock:
                    // A missing levelId reaches the SDK as null.
                    ZeusAnalytics.getInstance().onUnlockLevel(parsed.getValueByKey("levelId"));
                    break;
                case AnalyticsParams.AnalyticsType.LevelStart:
                    ZeusAnalytics.getInstance().onLevelStart(parsed.getValueByKey("levelId"),parsed.getValueByKey("scene"));
                    break;
                case AnalyticsParams.AnalyticsType.LevelGiveUp:
                    ZeusAnalytics.getInstance().onLevelGiveUp(parsed.getValueByKey("levelId"));
                    break;
                case AnalyticsParams.AnalyticsType.LevelFail:
                    ZeusAnalytics.getInstance().onLevelFailed(parsed.getValueByKey("levelId"));
                    break;
                case AnalyticsParams.AnalyticsType.LevelFinish:
                    ZeusAnalytics.getInstance().onLevelFinish(parsed.getValueByKey("levelId"));
                    break;
            }
        }
    }

    private static AnalyticsParams parseParams(String params)
    {
        // Reset clears the previous event but not aType, which setType overwrites next.
        analyticsParams.Reset();
        try
        {
            JSONObject jsonObject=new JSONObject(params);
            // aType is required: without it getString throws and the result stays invalid.
            analyticsParams.setType(jsonObject.getString("aType"));
            jsonObject.remove("aType");
            if(jsonObject.has("eventId"))
            {
                analyticsParams.setEventId(jsonObject.getString("eventId"));
                jsonObject.remove("eventId");
            }
            if(jsonObject.has("number"))
            {
                analyticsParams.setNumber(jsonObject.getInt("number"));
                jsonObject.remove("number");
            }
            if(jsonObject.has("params"))
            {
                analyticsParams.setParams(jsonObject.getString("params"));
                jsonObject.remove("params");
            }
            // Reached only when every field present has parsed. A bad number fails the whole
            // command; for example, "number":"x" leaves isValid false.
            analyticsParams.isValid=true;
            return analyticsParams;
        }
        catch (Exception e)
        {
            return analyticsParams;
        }
    }
}

/*
 * Holds one parsed analytics command. The key/value list from the command's params is expanded
 * into a map so that level events can look up values by key.
 */
package com.quararex.analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsParams
{
    public boolean isValid = false;
    public String  aType;
    public String  eventId;
    public Map<String,String> params=new HashMap<>();
    public int number;

    public void Reset()
    {
        isValid=false;
        eventId=null;
        params.clear();
        number=0;
    }

    public String getValueByKey(String key)
    {
        return params.get(key);
    }

    public void setEventId(String eventId)
    {
        this.eventId = eventId;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    /**
     * Expects an object whose param entry holds an array of key/value objects; for example,
     * [{"key":"levelId","value":"3"}] maps levelId to "3". A repeated key keeps its last value. On
     * a malformed entry, pairs read before it stay and the error is swallowed.
     */
    public void setParams(String json)
    {
        try
        {
            JSONObject jo=new JSONObject(json);
            String ja=jo.getString("param");
            JSONArray jsonArray=new JSONArray(ja);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject obj=jsonArray.getJSONObject(i);
                params.put(obj.getString("key"),obj.getString("value"));
            }
        }
        catch (Exception e)
        {

        }
    }

    public void setType(String type)
    {
        this.aType = type;
    }

    /**
     * String constants, so they can serve as case labels in the switch in AnalyticsControl.
     */
    public interface AnalyticsType {
        String CountEvent = "CountEvent";//自定义计次事件事件
        String ComputeEvent = "ComputeEvent";//自定义计算事件
        String NoParamsCustomEvent = "NoParamsCustomEvent";//不带参数的自定义事件
        String LevelUnlock = "LevelUnlock";//解锁关卡
        String LevelStart = "levelStart";//开始挑战该关卡
        String LevelGiveUp = "levelGiveUp";//关卡放弃挑战事件
        String LevelFail = "levelFail";//关卡挑战失败事件
        String LevelFinish = "levelFinish";//关卡挑战成功通关事件
    }
}

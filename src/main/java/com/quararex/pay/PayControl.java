/*
 * Bridges in-app payment between Unity and the payment SDK as a singleton. pay turns a JSON order
 * into PayParams and starts a purchase; its listener answers with an OnPayBack message carrying
 * code/msg JSON built from a PayEvent value. queryPayOrderInfo fetches past orders, confirms each
 * with the platform, and returns their product ids as an OnHistoryPayBack JSON array. Both
 * listeners are fields shared by every request.
 */
package com.quararex.pay;

import android.util.Log;

import com.quararex.sdk.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayControl
{
    private static final String TAG = PayControl.class.getName();
    private static final String OnPayBack="OnPayBack";
    private static final String OnHistoryPayBack="OnHistoryPayBack";

    private static PayControl instance;
    private MainActivity mainActivity;

    private PayControl(MainActivity activity)
    {
        this.mainActivity=activity;
    }
    /**
     * The activity from the first call is kept for all later calls.
     */
    public static PayControl getInstance(MainActivity activity)
    {
        if(instance==null)
        {
            instance=new PayControl(activity);
        }
        return instance;
    }

    public void pay(String json)
    {
        PayParams params=parsePayParams(json);
        ZeusPlatform.getInstance().pay(UnityPlayer.currentActivity, params,mOnPayListener);
    }

    public void queryPayOrderInfo()
    {
        ZeusPlatform.getInstance().queryPayOrderInfo( mQueryPayOrderListener);
    }

    /**
     * Price is read as an integer in yuan. If a key is missing, parsing stops there, and the
     * fields already set still go to pay.
     */
    private PayParams parsePayParams(String json)
    {
        PayParams params=new PayParams();
        try
        {
            JSONObject jsonObject=new JSONObject(json);
            params.setPrice(jsonObject.getInt("price"));
            params.setUnit( PayParams.UNIT.RMB_YUAN);
            params.setProductId(jsonObject.getString("productId"));
            params.setProductName(jsonObject.getString("name"));
            params.setProductDesc(jsonObject.getString("des"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds a sample order in the shape parsePayParams reads, here with price 2 and productId 2.
     */
    public static String creatPayParams()
    {
        try
        {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("price",2);
            jsonObject.put("productId",2);
            jsonObject.put("name","测试商品");
            jsonObject.put("des","测试商品");
            return jsonObject.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Gives, for example, {"code":"Fail","msg":"code=3,msg=..."}, or an empty string if building
     * the JSON throws.
     */
    private String parsePayResult(String result,String msg)
    {
        try
        {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("code",result);
            jsonObject.put("msg",msg);
            return jsonObject.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The listeners read mainActivity when a callback fires, after the constructor has set it.
     */
    private OnPayListener mOnPayListener =new OnPayListener() {
        @Override
        public void onPayCancel()
        {
            Log.d(TAG, "onPayCancel");
            mainActivity.sendMsgToUnity(OnPayBack,parsePayResult(PayEvent.PayCancel,""));
        }
        @Override
        public void onPayFailed(int errorCode, String msg) {
            Log.e(TAG, "onPayFailed: code=" + errorCode + ",msg=" + msg);
            mainActivity.sendMsgToUnity(OnPayBack,parsePayResult(PayEvent.PayFail,"code=" + errorCode+",msg="+msg));
        }
        @Override
        public void onPaySuccess(PayOrderInfo info) {
            Log.d(TAG, "onPaySuccess: " + info);
            // Reports the finished order with false here, and with true for orders found by the
            // history query.
            ZeusPlatform.getInstance().reportOrderComplete(info, false);
            mainActivity.sendMsgToUnity(OnPayBack,parsePayResult(PayEvent.PaySuccess,info.getProductId()));
        }
    };

    private OnQueryPayOrderListener mQueryPayOrderListener =new OnQueryPayOrderListener() {
        @Override
        public void onQueryFailed(int errorCode, String msg)
        {
            mainActivity.sendMsgToUnity(OnHistoryPayBack,"");
        }

        @Override
        public void onQuerySuccess(List<PayOrderInfo> historyPayOrder)
        {
            try
            {
                JSONArray jsonArray=new JSONArray();
                // An empty history still sends "[]"; an empty string is sent only on query failure
                // or an exception.
                for(PayOrderInfo info: historyPayOrder)
                {
                    ZeusPlatform.getInstance().reportOrderComplete(info,true);
                    jsonArray.put(info.getProductId());
                }
                mainActivity.sendMsgToUnity(OnHistoryPayBack,jsonArray.toString());
            }
            catch (Exception e)
            {
                mainActivity.sendMsgToUnity(OnHistoryPayBack,"");
            }
        }
    };
}

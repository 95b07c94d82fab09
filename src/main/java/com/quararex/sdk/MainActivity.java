/*
 * Connects a Unity player activity to the Zeus platform SDK and to the pay, reward-video and
 * analytics controls. Public methods forward each request to an SDK singleton, most passing
 * UnityPlayer.currentActivity as the host. Results come back through listeners that turn them into
 * strings or JSON and hand them to sendMsgToUnity, which delivers them to one Unity GameObject
 * under a per-feature method name. Activity lifecycle callbacks call super first and then the
 * matching ZeusPlatform.Lifecycle method, so the SDK sees the same events as the activity.
 */
package com.quararex.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.quararex.ads.RewardVideoControl;
import com.quararex.analytics.AnalyticsControl;
import com.quararex.pay.PayControl;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zeus.cdkey.api.OnUseCdKeyListener;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.api.base.OnZeusInitListener;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.realname.api.OnRealNameCertificationListener;
import com.zeus.realname.api.ZeusRealNameCertification;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.UserInfo;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = MainActivity.class.getName();

    /**
     * Method names on the Unity side; each feature answers through its own name, and the Unity
     * script must define a method with each of these names.
     */
    private static final String CALLBACK_LOG = "SDKLog";
    private static final String CALLBACK_OnSdkInit = "OnSdkInit";
    private static final String CALLBACK_OnLogin = "OnLoginBack";
    /**
     * Every message from this class goes to the GameObject with this exact name, so renaming it on
     * either side silently cuts off all callbacks.
     */
    private static final String CALLBACK_GAMEOBJECT_NAME = "llwsdk_callback";
    private static final String PrivacyPolicyBack = "OnPrivacyPolicy";
    private static final String RealNameBack = "OnRealName";

    /**
     * Passed to init. Accepting the privacy policy reports "true" on OnSdkInit. An account switch
     * sends the same JSON as a successful login on OnLoginBack, so Unity handles it as a fresh
     * login.
     */
    private OnZeusInitListener OnSDKInitListener = new OnZeusInitListener() {
        @Override
        public void onPrivacyPolicyAccept() {
            sendMsgToUnity(CALLBACK_OnSdkInit, "true");
        }

        @Override
        public void onSwitchUserAccount(UserInfo userInfo) {
            // Any exception while building the JSON, including a null userInfo, is caught and
            // sends an empty string instead. Unity must read "" on OnLoginBack as a result it
            // cannot use.
            try {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("code", 0);
                jsonobject.put("userId", userInfo.getUserId());
                jsonobject.put("userName", userInfo.getUserName());
                jsonobject.put("token", userInfo.getToken());
                jsonobject.put("dependableUserId", userInfo.isDependableUserId());
                sendMsgToUnity(CALLBACK_OnLogin, jsonobject.toString());
            } catch (Exception e) {
                sendMsgToUnity(CALLBACK_OnLogin, "");
            }
        }
    };

    /**
     * Shared by login and bindAccount, so both flows answer on OnLoginBack and Unity cannot tell
     * from the callback which one produced the result.
     */
    private OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onLoginFailed(int code, String msg) {
            try {
                JSONObject jsonobject = new JSONObject();
                // A failure carries the SDK's own code and message and no user fields, while a
                // success always sends code 0 together with the user id, name, token and
                // dependableUserId.
                jsonobject.put("code", code);
                jsonobject.put("msg", msg);
                sendMsgToUnity(CALLBACK_OnLogin, jsonobject.toString());
            } catch (Exception e) {
                sendMsgToUnity(CALLBACK_OnLogin, "");
            }
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            Log.d(TAG, "onLoginSuccess: " + userInfo);
            try {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("code", 0);
                jsonobject.put("userId", userInfo.getUserId());
                jsonobject.put("userName", userInfo.getUserName());
                jsonobject.put("token", userInfo.getToken());
                jsonobject.put("dependableUserId", userInfo.isDependableUserId());
                sendMsgToUnity(CALLBACK_OnLogin, jsonobject.toString());
            } catch (Exception e) {
                sendMsgToUnity(CALLBACK_OnLogin, "");
            }
        }

    };

    /**
     * Nothing is set up here; the SDK starts only when init is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // ZeusPlatform 接入代码
    ////////////////////////////////
    public void init() {
        // The listener's callbacks arrive later and push to Unity, so this call itself returns
        // nothing.
        ZeusPlatform.getInstance().init(UnityPlayer.currentActivity, OnSDKInitListener);
    }

    public void login() {
        ZeusPlatform.getInstance().login(UnityPlayer.currentActivity, mOnLoginListener);
    }

    public void bindAccount() {
        ZeusPlatform.getInstance().bindAccount(UnityPlayer.currentActivity, mOnLoginListener);
    }

    public boolean isSupportBindAccount() {
        return ZeusPlatform.getInstance().isSupportBindAccount();
    }

    /**
     * The result arrives through the listener, not as a return value. A success sends text with
     * the age group appended, e.g. ageGroup 18 gives "实名认证结果: 18", so Unity has to parse the
     * number out of the string.
     */
    public void realNameCertification() {
        ZeusRealNameCertification.getInstance().realNameCertification(new OnRealNameCertificationListener() {
            @Override
            public void onCertificationSuccess(int ageGroup) {
                Log.d(TAG, "onCertificationSuccess: " + ageGroup);
                sendMsgToUnity(RealNameBack, "实名认证结果: " + ageGroup);
            }

            @Override
            public void onCertificationFailed(final int code) {
                Log.d(TAG, "onCertificationFailed: ");
                // Only codes -1 and -2 produce a message. Any other failure code is logged but
                // sends nothing, so Unity gets no reply at all in that case.
                if (code == -1) {
                    sendMsgToUnity(RealNameBack, "实名认证失败");
                } else if (code == -2) {
                    sendMsgToUnity(RealNameBack, "不支持实名认证");
                }
            }
        });
    }

    public boolean isSupportRealNameCertification() {
        return ZeusRealNameCertification.getInstance().isSupportRealNameCertification();
    }

    public int getZeusSdkVersion() {
        return ZeusPlatform.getInstance().getZeusSdkVersionCode();
    }

    public String getZeusSdkVersionName() {
        return ZeusPlatform.getInstance().getZeusSdkVersionName();
    }

    public long getUserId_2() {
        return ZeusPlatform.getInstance().getUserId();
    }

    public String getChannelName() {
        return ZeusPlatform.getInstance().getChannelName();
    }

    /**
     * A null or empty custom parameter is sent as "", otherwise the value is sent unchanged on
     * SDKLog.
     */
    public void showCustom(View view) {
        String custom = ZeusPlatform.getInstance().getCustomParam();
        if (TextUtils.isEmpty(custom)) {
            sendMsgToUnity(CALLBACK_LOG, "");
        } else {
            sendMsgToUnity(CALLBACK_LOG, custom);
        }
    }

    public void showMarket(View view) {
        // The switch state is joined to a label, e.g. a state of true sends "Show Market:true".
        sendMsgToUnity(CALLBACK_LOG, "Show Market:" + ZeusPlatform.getInstance().getSwitchState("showMarket"));
    }

    public void exitGame() {
        ZeusPlatform.getInstance().exitGame();
    }

    public void setExitGameTipsText() {
        ZeusPlatform.getInstance().setExitGameTipsText("确定退出游戏吗？");
    }

    public void share(View view) {
        // The reward callback only logs; the result string is ignored and Unity is not told about
        // it.
        ZeusPlatform.getInstance().share("分享的内容", new OnRewardCallback() {
            @Override
            public void onReward(String result) {
                Log.d(TAG, "share reward.");
            }
        });
    }

    public void gotoMarket(View view) {
        ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
            @Override
            public void onReward(String result) {
                Log.d(TAG, "goto market reward.");
            }
        });
    }

    public void gameForum(View view) {
        ZeusPlatform.getInstance().gameForum();
    }

    public void gameRecommend(View view) {
        ZeusPlatform.getInstance().gameRecommend();
    }

    /**
     * The public overload always reports type 2.
     */
    public void submitPlayerInfo(View view) {
        submitPlayerInfo(2);
    }

    /**
     * Every field except the type and the creation time is a fixed value, so the SDK receives the
     * same role for each call.
     */
    private void submitPlayerInfo(int type) {
        ExtraPlayerInfo extraPlayerInfo = new ExtraPlayerInfo();
        extraPlayerInfo.setType(type);
        extraPlayerInfo.setCoinNum(100);
        // Milliseconds are cut down to whole seconds by integer division, e.g. 12345678 ms gives
        // 12345.
        extraPlayerInfo.setRoleCreateTime(System.currentTimeMillis() / 1000);
        extraPlayerInfo.setRoleId("role_100");
        extraPlayerInfo.setRoleName("test_112");
        extraPlayerInfo.setRoleLevel("10");
        extraPlayerInfo.setServerId("10");
        extraPlayerInfo.setServerName("server_10");
        extraPlayerInfo.setVip("vip1");
        ZeusPlatform.getInstance().submitPlayerInfo(extraPlayerInfo);
    }

    public void leisureGameSubject(View view) {
        ZeusPlatform.getInstance().leisureGameSubject();
    }

    public void showUseCdKey(View view) {
        // Redemption results are shown as Toasts on this activity and are never sent to Unity.
        ZeusPlatform.getInstance().showCdKeyCenter(UnityPlayer.currentActivity, new OnUseCdKeyListener() {
            @Override
            public void onSuccess(String cdKey) {
                Toast.makeText(MainActivity.this, "兑换成功：" + cdKey, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int code, String message) {
                Toast.makeText(MainActivity.this, "兑换失败：" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void useCdKey(View view) {
    }

    public void skipWeiChat(View view) {
        ZeusPlatform.getInstance().skipWeiChat("sample_wechat_account");
    }

    public void skipQQChat(String qq) {
        ZeusPlatform.getInstance().skipQQChat(qq);
    }

    public void callPhone(View view) {
        ZeusPlatform.getInstance().callPhone("123456");
    }

    public void joinQQGroup(String key) {
        ZeusPlatform.getInstance().joinQQGroup(key);
    }

    /**
     * The raw parameter string goes straight to PayControl, with this activity as its context;
     * nothing here parses or checks it.
     */
    public void pay(String params) {
        PayControl.getInstance(this).pay(params);
    }

    public void queryPayOrderInfo() {
        PayControl.getInstance(this).queryPayOrderInfo();
    }

    /**
     * Uses this activity, not UnityPlayer.currentActivity, as the control's context.
     */
    public void playRewardVideo() {
        RewardVideoControl.getInstance(this).showRewardVideoAd();
    }

    public void customEvent(String key) {
        AnalyticsControl.customEvent(key);
    }

    public void showPrivacyPolicy() {
        // Accepting or refusing sends "true" or "false" on OnPrivacyPolicy, a separate path from
        // the OnSdkInit message that init's listener sends on acceptance.
        ZeusPlatform.getInstance().showPrivacyPolicy(UnityPlayer.currentActivity, new OnPrivacyPolicyListener() {
            @Override
            public void onAccept() {
                sendMsgToUnity(PrivacyPolicyBack, "true");
            }

            @Override
            public void onRefuse() {
                sendMsgToUnity(PrivacyPolicyBack, "false");
            }
        });
    }

    public void showPrivacyPolicyDetail() {
        ZeusPlatform.getInstance().showPrivacyPolicyDetail(UnityPlayer.currentActivity);
    }

    public void showUserProtocolDetail() {
        ZeusPlatform.getInstance().showUserProtocolDetail(UnityPlayer.currentActivity);
    }

    /**
     * Returns true only when real-name certification is done and the privacy policy is agreed. The
     * policy is checked only after certification passes, so an uncertified user returns false
     * without that check.
     */
    public boolean isReadyLogin() {
        boolean isRealNameCertification = ZeusRealNameCertification.getInstance().isRealNameCertification();
        if (isRealNameCertification) {
            Log.d("ybrealname","true");
            Log.d("channelrealname","true");
            if (ZeusPlatform.getInstance().isAgreePolicy()) {
                Log.d("isAgreePolicy","true");
                return true;
            } else {
                Log.d("isAgreePolicy","false");
            }
        } else {
            Log.d("ybrealname","false");
        }
        return false;
    }

    public void sendMsgToUnity(String method, String msg) {
        //发送到Unity 地址GameObject名称  函数名   发送的字符串
        msg = msg == null ? "" : msg;
        // A null message was turned into "" just above, so Unity always gets a string. Only the
        // callback name is logged: a login message carries the user's token.
        Log.d(TAG, method);
        // Every callback in this class ends here; the GameObject name and the method name together
        // decide which Unity script method receives the text.
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, msg);
    }

    //////////////////////////////////////
    // Unity下面主动调用方法
    ////////////////////////////////////
    public void unityToAndroid(String msg) {
        // Only logs the text; nothing is sent back to Unity.
        Log.d("unityToAndroid", msg);
    }

    ////////////////////////////////////
    // 生命周期转发
    ///////////////////////////////////
    public void onResume() {
        // Super runs first so the Unity player resumes before the SDK is told.
        super.onResume();
        ZeusPlatform.Lifecycle.onResume();
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        // Super runs first here too, and the SDK is told after the Unity player pauses.
        super.onPause();
        ZeusPlatform.Lifecycle.onPause();
        Log.d(TAG, "onPause");
    }

    public void onStart() {
        super.onStart();
        ZeusPlatform.Lifecycle.onStart();
    }

    public void onStop() {
        super.onStop();
        ZeusPlatform.Lifecycle.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        ZeusPlatform.Lifecycle.onDestroy();
    }

    public void onRestart() {
        super.onRestart();
        ZeusPlatform.Lifecycle.onRestart();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarding the result lets SDK screens started from this activity receive their answers.
        ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, intent);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to the SDK; super is not called here.
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is logged with its code before it is handled.
        Log.d(TAG, "OnKeyDown:" + keyCode);
        // Back starts the SDK exit flow instead of finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            return true;
        }
        // Every other key goes on to the default handling, so volume and game keys still work.
        return super.onKeyDown(keyCode, event);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Super runs first, then the new intent is passed on to the SDK.
        ZeusPlatform.Lifecycle.onNewIntent(intent);
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is passed on to the SDK after super has applied it to the
        // activity.
        ZeusPlatform.Lifecycle.onConfigurationChanged(newConfig);
    }
}

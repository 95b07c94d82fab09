/*
 * Gives the game one entry point to the platform: privacy consent, login, channel features,
 * sharing and market rewards, contact shortcuts, key redemption, payment and the legal texts. Most
 * calls go to the ZeusSDK singleton for state and settings, to its channel user service (checked
 * with isSupportMethod first where a feature is optional), to VivoSDK for payment, or to
 * AnalyticsTracker for reports. Reward flows keep a pending request code and callback on this
 * singleton, which the nested Lifecycle clears when the game forwards onActivityResult. Calls that
 * open dialogs or screens need ZeusSDK to already know a resumed activity.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import com.zeus.analytics.impl.tracker.AnalyticsTracker;
import com.zeus.cdkey.api.OnUseCdKeyListener;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.api.base.OnZeusInitListener;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.dialog.InputDialog;
import com.zeus.log.api.LogUtils;
import com.zeus.net.BuildConfig;
import com.zeus.net.volley.VolleyManager;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.account.login.UserAccountHelper;
import com.zeus.user.impl.ifc.UserServiceAdapter;
import com.zeus.vivo.VivoSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's calls for the game.
 */
public class ZeusPlatform {

    private static final String TAG = ZeusPlatform.class.getName();
    /**
     * Distinct request codes let onActivityResult ignore a result that belongs to some other
     * startActivityForResult call.
     */
    private static final int REQUEST_SHARE = 0x2e01;
    private static final int REQUEST_MARKET = 0x2e02;
    private static ZeusPlatform sInstance;

    private String mExitGameTipsText = "要退出游戏吗？";
    /**
     * The request code and callback of the one reward flow waiting for its result; starting a new
     * flow replaces them, and the earlier callback is then never called.
     */
    private int mRewardRequestCode;
    private OnRewardCallback mRewardCallback;

    public static synchronized ZeusPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusPlatform();
        }
        return sInstance;
    }

    /**
     * Both helpers look the singleton up on every call, so the user service is only there once
     * ZeusSDK.init has run.
     */
    private static ZeusSDK sdk() {
        return ZeusSDK.getInstance();
    }

    private static UserServiceAdapter channel() {
        return sdk().getUserService();
    }

    /**
     * Asks for privacy consent unless it was given; a refusal sends nothing to the listener.
     */
    public void init(Activity activity, final OnZeusInitListener listener) {
        // Stored on ZeusSDK for later readers of getInitListener, whatever the privacy answer
        // turns out to be.
        sdk().setInitListener(listener);
        // force=false: with consent stored from an earlier run, onPrivacyPolicyAccept is called at
        // once and no dialog appears.
        sdk().showPrivacyPolicy(activity, false, new OnPrivacyPolicyListener() {
            @Override
            public void onAccept() {
                listener.onPrivacyPolicyAccept();
            }

            @Override
            public void onRefuse() {
                LogUtils.w(TAG, "[init] privacy policy refused");
            }
        });
    }

    public void login(Activity activity, OnLoginListener listener) {
        UserAccountHelper.login(activity, false, listener);
    }

    public void bindAccount(Activity activity, OnLoginListener listener) {
        // Always answers onLoginFailed with code -2 and a message naming the channel; nothing is
        // sent to the channel.
        listener.onLoginFailed(-2, "bindAccount is not supported by channel " + getChannelName());
    }

    public boolean isSupportBindAccount() {
        return channel().isSupportMethod("bindAccount");
    }

    /**
     * Version of the com.zeus.net build, taken from its generated BuildConfig.
     */
    public int getZeusSdkVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public String getZeusSdkVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public long getUserId() {
        return UserAccountHelper.getUserId();
    }

    /**
     * Read afresh from the manifest meta-data on every call, as getCustomParam is.
     */
    public String getChannelName() {
        return sdk().getSetting("ZEUS_CHANNEL");
    }

    public String getCustomParam() {
        return sdk().getSetting("ZEUS_CUSTOM_PARAM");
    }

    /**
     * False when the meta-data lacks key, because Bundle.getBoolean defaults to false.
     */
    public boolean getSwitchState(String key) {
        return sdk().getSwitch(key);
    }

    public boolean isAgreePolicy() {
        return sdk().isAgreePrivacyPolicy();
    }

    public void setExitGameTipsText(String text) {
        mExitGameTipsText = text;
    }

    /**
     * 确定 ends the game through the channel's exit when it has one, else finishes the activity.
     */
    public void exitGame() {
        // Needs a resumed activity: the dialog is built on it and, when the channel has no exit,
        // it is the activity finished.
        final Activity activity = sdk().getCurrentActivity();
        new AlertDialog.Builder(activity)
                .setMessage(mExitGameTipsText)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (channel().isSupportMethod("exit")) {
                        channel().exit();
                    } else {
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Wraps the text in a chooser so the player picks the target app; the reward then waits on
     * REQUEST_SHARE.
     */
    public void share(String content, OnRewardCallback callback) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
        startForReward(Intent.createChooser(send, "分享"), REQUEST_SHARE, callback);
    }

    public void gotoMarket(OnRewardCallback callback) {
        Uri uri = Uri.parse("market://details?id=" + sdk().getContext().getPackageName());
        startForReward(new Intent(Intent.ACTION_VIEW, uri), REQUEST_MARKET, callback);
    }

    /**
     * The reward is given when the started activity's result arrives (Lifecycle.onActivityResult).
     */
    private void startForReward(Intent intent, int requestCode, OnRewardCallback callback) {
        // The pending code and callback are stored before starting, because the result only
        // arrives later through Lifecycle.onActivityResult.
        mRewardRequestCode = requestCode;
        mRewardCallback = callback;
        try {
            sdk().getCurrentActivity().startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // A failed start clears the callback, so no reward is ever given; the caller is not
            // told of the failure.
            mRewardCallback = null;
            LogUtils.e(TAG, "[startForReward] " + intent, e);
        }
    }

    /**
     * Like startForReward but with no result expected; failures, such as no app for the intent,
     * are only logged.
     */
    private void startActivity(Intent intent) {
        try {
            sdk().getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "[startActivity] " + intent, e);
        }
    }

    public void gameForum() {
        // Called without a support check, unlike gameRecommend and leisureGameSubject.
        channel().gameForum();
    }

    public void gameRecommend() {
        // Optional channel features are checked by name first, so an unsupported one logs a
        // warning instead of calling the channel.
        if (channel().isSupportMethod("gameRecommend")) {
            channel().gameRecommend();
        } else {
            LogUtils.w(TAG, "[gameRecommend] not offered by channel " + getChannelName());
        }
    }

    public void leisureGameSubject() {
        if (channel().isSupportMethod("leisureGameSubject")) {
            channel().leisureGameSubject();
        } else {
            LogUtils.w(TAG, "[leisureGameSubject] not offered by channel " + getChannelName());
        }
    }

    public void skipWeiChat(String account) {
        // The account is copied to the clipboard and toasted first, so the player has it even when
        // the com.tencent.mm app is absent and nothing opens.
        Context context = sdk().getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("wechat", account));
        Toast.makeText(context, "微信号已复制：" + account, Toast.LENGTH_SHORT).show();
        // getLaunchIntentForPackage returns null when the package is not installed, which skips
        // the start.
        Intent weChat = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (weChat != null) {
            startActivity(weChat);
        }
    }

    public void skipQQChat(String qq) {
        // The qq value goes into the uin parameter as given; startActivity only logs when no app
        // handles the scheme.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
    }

    public void joinQQGroup(String key) {
        // key is appended as given to the end of the fixed URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key)));
    }

    public void callPhone(String number) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public void submitPlayerInfo(ExtraPlayerInfo info) {
        // Player info is only reported as an analytics event, with getFields supplying the
        // parameters.
        AnalyticsTracker.getInstance().onEvent("submit_player_info", info.getFields());
    }

    /**
     * A key is redeemed by the server; the dialog stays open until one succeeds.
     */
    public void showCdKeyCenter(Activity activity, final OnUseCdKeyListener listener) {
        // The anonymous subclass supplies onInput; InputDialog already rejects empty text, so
        // cdKey is never empty here.
        new InputDialog(activity, "兑换码", "请输入兑换码", "兑换") {
            @Override
            protected void onInput(final String cdKey) {
                // The reply is JSON whose code 0 means redeemed; any other code, or a missing one
                // read as -1, goes to onFailed with msg, e.g. {"code":3,"msg":"used"} gives
                // onFailed(3, "used").
                sdk().postToServer("/cdkey", Collections.singletonMap("cdKey", cdKey), new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject reply;
                        try {
                            reply = new JSONObject(result);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        if (reply.optInt("code", -1) == 0) {
                            // Only success closes the dialog, so after a failure the player can
                            // correct the key and try again.
                            dismiss();
                            listener.onSuccess(cdKey);
                        } else {
                            listener.onFailed(reply.optInt("code", -1), reply.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
            }
        }.show();
    }

    public void pay(Activity activity, PayParams params, OnPayListener listener) {
        // Payment goes straight to VivoSDK, whatever the ZEUS_CHANNEL setting says.
        VivoSDK.getInstance().pay(activity, params, listener);
    }

    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        VivoSDK.getInstance().queryPayOrderInfo(listener);
    }

    /**
     * Releases the order at the channel's billing and reports it; history is true for an order
     * found by queryPayOrderInfo.
     */
    public void reportOrderComplete(PayOrderInfo info, boolean history) {
        // The channel release is called first and the analytics event is built and sent after it
        // returns.
        VivoSDK.getInstance().reportOrderComplete(info);
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", info.getOrderId());
        params.put("productId", info.getProductId());
        params.put("price", info.getPrice());
        params.put("history", history);
        AnalyticsTracker.getInstance().onEvent("order_complete", params);
    }

    public void showPrivacyPolicy(Activity activity, OnPrivacyPolicyListener listener) {
        // force=true always shows the dialog, even after earlier consent, and a refusal there
        // stores false.
        sdk().showPrivacyPolicy(activity, true, listener);
    }

    public void showPrivacyPolicyDetail(Activity activity) {
        // Same asset the consent dialog shows; a missing asset gives an empty message.
        sdk().showTextDialog(activity, "隐私政策", "privacy_policy.txt");
    }

    public void showUserProtocolDetail(Activity activity) {
        sdk().showTextDialog(activity, "用户协议", "user_agreement.txt");
    }

    /**
     * The activities' lifecycle, forwarded by the game's activity.
     */
    public static class Lifecycle {

        /**
         * Empty, as are the other hooks without a body, so forwarding them has no effect.
         */
        public static void onResume() {
        }

        public static void onPause() {
        }

        public static void onStart() {
        }

        public static void onStop() {
        }

        public static void onRestart() {
        }

        public static void onDestroy() {
            // Asks VolleyManager to cancel its requests when the game's activity is destroyed.
            VolleyManager.getInstance().cancelRequests();
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            ZeusPlatform platform = getInstance();
            // Only a result for the pending request code is used, and the callback is cleared
            // before it runs, so each flow rewards at most once; the result code is passed on
            // unchecked, e.g. a share ended with RESULT_OK gives onReward("-1") and a cancelled
            // one still gives onReward("0").
            if (platform.mRewardCallback != null && requestCode == platform.mRewardRequestCode) {
                OnRewardCallback callback = platform.mRewardCallback;
                platform.mRewardCallback = null;
                callback.onReward(String.valueOf(resultCode));
            }
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        public static void onNewIntent(Intent intent) {
            // Each new intent sets the game-center flag again, so a later launch without the extra
            // clears it.
            ZeusSDK.getInstance().checkStartFromGameCenter(intent);
        }

        public static void onConfigurationChanged(Configuration newConfig) {
        }
    }
}

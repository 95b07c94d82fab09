/*
 * Holds the platform's shared state and services in one lazily made singleton that ZeusApplication
 * fills in at process start. Init sets the context, starts Volley and the channel user service,
 * and tracks the last resumed activity for the dialogs and intents other classes start. Privacy
 * consent is one flag in the zeus_sdk preferences; until it is true, a user service implementing
 * PrivatePolicyCallback is not told to start, and every acceptance tells it again. Settings are
 * read from the manifest meta-data on each call, and postToServer builds every server request from
 * them.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zeus.core.api.base.OnZeusInitListener;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.utils.ZipUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.net.volley.VolleyManager;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.user.impl.account.login.UserAccountHelper;
import com.zeus.user.impl.ifc.UserServiceAdapter;
import com.zeus.vivo.VivoUserService;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's state: the application context, the settings (manifest meta-data), privacy
 * consent, the channel's user service and the resumed activity.
 */
public class ZeusSDK {

    private static final String TAG = ZeusSDK.class.getName();
    private static final String KEY_PRIVACY_AGREE = "privacy_agree";
    private static final String GAME_CENTER_EXTRA = "fromGameCenter";
    private static ZeusSDK sInstance;

    /**
     * Set only by init; getPreferences, settings and readAsset throw NullPointerException if
     * called before it.
     */
    private Context mContext;
    private UserServiceAdapter mUserService;
    /**
     * The last activity to resume; it is null until the first onResume and is not cleared when
     * that activity pauses or is destroyed.
     */
    private Activity mCurrentActivity;
    private OnZeusInitListener mInitListener;
    private boolean mStartFromGameCenter;

    public static synchronized ZeusSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusSDK();
        }
        return sInstance;
    }

    public void init(Application application) {
        mContext = application;
        VolleyManager.getInstance().init(application);
        mUserService = new VivoUserService();
        mUserService.init(application);
        // Registered on the application, so every activity of the app, the channel's screens
        // included, updates mCurrentActivity on resume.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Consent given on an earlier run lets the services start at once.
        if (isAgreePrivacyPolicy()) {
            notifyPrivacyAgreed();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public UserServiceAdapter getUserService() {
        return mUserService;
    }

    public OnZeusInitListener getInitListener() {
        return mInitListener;
    }

    public void setInitListener(OnZeusInitListener initListener) {
        mInitListener = initListener;
    }

    /**
     * Opened by name on every call; the platform keeps its flags under zeus_sdk, apart from the
     * game's own preferences.
     */
    public SharedPreferences getPreferences() {
        return mContext.getSharedPreferences("zeus_sdk", Context.MODE_PRIVATE);
    }

    /**
     * A string setting of the manifest's meta-data; "" when unset.
     */
    public String getSetting(String key) {
        return settings().getString(key, "");
    }

    public boolean getSwitch(String key) {
        // Missing keys and keys holding a non-boolean value both read as false.
        return settings().getBoolean(key);
    }

    /**
     * The meta-data is fetched from PackageManager on every read; a missing bundle or package
     * falls back to Bundle.EMPTY, so lookups give their defaults.
     */
    private Bundle settings() {
        try {
            Bundle metaData = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    public boolean isAgreePrivacyPolicy() {
        return getPreferences().getBoolean(KEY_PRIVACY_AGREE, false);
    }

    /**
     * Unless force is true, a consent given before answers onAccept without asking.
     */
    public void showPrivacyPolicy(Activity activity, boolean force, final OnPrivacyPolicyListener listener) {
        if (!force && isAgreePrivacyPolicy()) {
            listener.onAccept();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage(readAsset("privacy_policy.txt"))
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // The flag is stored before the listener runs, so isAgreePrivacyPolicy is
                    // already true inside onAccept.
                    getPreferences().edit().putBoolean(KEY_PRIVACY_AGREE, true).apply();
                    // Runs on every acceptance, a forced repeat dialog included, so the user
                    // service may be told more than once.
                    notifyPrivacyAgreed();
                    listener.onAccept();
                })
                .setNegativeButton("拒绝", (dialog, which) -> {
                    // A refusal withdraws consent stored earlier; nothing tells a service that was
                    // already started.
                    getPreferences().edit().putBoolean(KEY_PRIVACY_AGREE, false).apply();
                    listener.onRefuse();
                })
                .show();
    }

    public void showTextDialog(Activity activity, String title, String assetName) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(readAsset(assetName))
                .setPositiveButton("关闭", null)
                .show();
    }

    private void notifyPrivacyAgreed() {
        // Only the user service is checked, and this interface is the only way it learns of
        // consent.
        if (mUserService instanceof PrivatePolicyCallback) {
            ((PrivatePolicyCallback) mUserService).onPrivacyPolicyAgree();
        }
    }

    public String readAsset(String name) {
        try (InputStream in = mContext.getAssets().open(name)) {
            // The whole asset is read into memory and decoded as UTF-8; any read failure is logged
            // and gives an empty string, so dialogs show nothing instead of failing.
            return new String(ZipUtils.readAll(in), "UTF-8");
        } catch (IOException e) {
            LogUtils.e(TAG, "[readAsset] " + name, e);
            return "";
        }
    }

    public void checkStartFromGameCenter(Intent intent) {
        // A null intent, or one without the extra, counts as not started from the game center.
        mStartFromGameCenter = intent != null && intent.getBooleanExtra(GAME_CENTER_EXTRA, false);
        LogUtils.d(TAG, "[checkStartFromGameCenter] " + mStartFromGameCenter);
    }

    /**
     * Posts body, with the user id and the channel added, as gzipped JSON to the server's path.
     */
    public void postToServer(String path, Map<String, Object> body, RequestCallback callback) {
        // Copied so the caller's map, such as an immutable singletonMap, is left unchanged; userId
        // and channel overwrite body keys of the same name.
        Map<String, Object> json = new HashMap<>(body);
        json.put("userId", UserAccountHelper.getUserId());
        json.put("channel", getSetting("ZEUS_CHANNEL"));
        // The URL is the ZEUS_SERVER_URL setting followed by path, e.g. a setting ending in /api
        // with path /event gives .../api/event; an unset setting leaves only the path.
        VolleyManager.getInstance().postRequest(getSetting("ZEUS_SERVER_URL") + path, new JSONObject(json).toString(),
                Collections.singletonMap("Content-Encoding", "gzip"), callback);
    }
}

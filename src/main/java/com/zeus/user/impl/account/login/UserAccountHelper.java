/*
 * Static helpers that run a channel login, save the resulting user under four preference keys and
 * read that user back. A successful login writes the preferences before telling the game, so a
 * listener calling getUserId already sees the new id. Logout removes the same four keys.
 * ZeusRealNameCertification and the game both use getUserId and getCurrentUser to find who is
 * logged in.
 */
package com.zeus.user.impl.account.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zeus.core.api.base.OnZeusInitListener;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.dialog.ShowUserCenterTask;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.UserInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;

/**
 * Logs in through the channel and keeps the current user in the preferences.
 */
public class UserAccountHelper {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_DEPENDABLE = "user_dependable";

    /**
     * A login from the game (switchAccount false) opens the user centre; a switch from the settings
     * dialog also tells the init listener.
     */
    public static void login(final Activity activity, final boolean switchAccount, final OnLoginListener listener) {
        ZeusSDK.getInstance().getUserService().login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // apply updates the in-memory preferences at once and writes them to disk later,
                // so the reads below and in the listeners see the new values immediately.
                preferences().edit()
                        .putLong(KEY_USER_ID, userInfo.getUserId())
                        .putString(KEY_USER_NAME, userInfo.getUserName())
                        .putString(KEY_TOKEN, userInfo.getToken())
                        .putBoolean(KEY_DEPENDABLE, userInfo.isDependableUserId())
                        .apply();
                listener.onLoginSuccess(userInfo);
                OnZeusInitListener initListener = ZeusSDK.getInstance().getInitListener();
                // With switchAccount false, the user centre dialog is posted to the main looper.
                // It then runs after this callback returns, even when the callback arrives on
                // another thread.
                if (!switchAccount) {
                    new Handler(Looper.getMainLooper()).post(new ShowUserCenterTask(activity));
                } else if (initListener != null) {
                    // A switch is reported only if an init listener was registered; otherwise it
                    // passes silently.
                    initListener.onSwitchUserAccount(userInfo);
                }
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                // A failure passes the channel's code and message through unchanged and leaves the
                // saved user as it was.
                listener.onLoginFailed(code, msg);
            }
        });
    }

    public static void logout(Activity activity) {
        // All four keys are removed together, so afterwards getCurrentUser returns null and
        // getUserId returns 0.
        preferences().edit().remove(KEY_USER_ID).remove(KEY_USER_NAME).remove(KEY_TOKEN).remove(KEY_DEPENDABLE).apply();
        Toast.makeText(activity, "已退出登录", Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 when nobody is logged in.
     */
    public static long getUserId() {
        return preferences().getLong(KEY_USER_ID, 0);
    }

    public static UserInfo getCurrentUser() {
        SharedPreferences preferences = preferences();
        // The presence of the id key is what marks a logged-in user; the other keys fall back to
        // empty strings and false.
        if (!preferences.contains(KEY_USER_ID)) {
            return null;
        }
        return new UserInfo(preferences.getLong(KEY_USER_ID, 0), preferences.getString(KEY_USER_NAME, ""),
                preferences.getString(KEY_TOKEN, ""), preferences.getBoolean(KEY_DEPENDABLE, false));
    }

    private static SharedPreferences preferences() {
        return ZeusSDK.getInstance().getPreferences();
    }
}

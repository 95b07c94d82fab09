/*
 * Bridges a switch-account login back to the dialog held by the click listener: success closes it,
 * failure toasts the message over its activity.
 */
package com.zeus.core.impl.dialog;

import android.widget.Toast;

import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.UserInfo;

/**
 * The result of a switch-account login started in the settings dialog.
 */
class UserLoginCallback implements OnLoginListener {

    final UserLoginClickListener listener;

    UserLoginCallback(UserLoginClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        listener.dialog.dismiss();
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        // The dialog stays open on failure, so another try is possible.
        Toast.makeText(listener.dialog.activity, "登录失败：" + msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Click handler for the login item of SettingsDialog. It starts a login through UserAccountHelper
 * on the dialog's activity, passing true and a new UserLoginCallback that is handed this listener.
 */
package com.zeus.core.impl.dialog;

import android.view.View;

import com.zeus.user.impl.account.login.UserAccountHelper;

class UserLoginClickListener
        implements View.OnClickListener {

    final SettingsDialog dialog;

    UserLoginClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        UserAccountHelper.login(dialog.activity, true, new UserLoginCallback(this));
    }
}

/*
 * Click handler for the logout item of SettingsDialog. Each click asks UserAccountHelper to log
 * out using the dialog's activity; nothing else is updated here.
 */
package com.zeus.core.impl.dialog;

import android.view.View;

import com.zeus.user.impl.account.login.UserAccountHelper;

class UserLogoutClickListener
        implements View.OnClickListener {

    final SettingsDialog dialog;

    UserLogoutClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        UserAccountHelper.logout(dialog.activity);
    }
}

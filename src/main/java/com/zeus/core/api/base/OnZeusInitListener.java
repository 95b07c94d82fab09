/*
 * Receives the platform's init events: privacy acceptance and a switch of user account.
 */
package com.zeus.core.api.base;

import com.zeus.user.api.entity.UserInfo;

public interface OnZeusInitListener {
    void onPrivacyPolicyAccept();

    void onSwitchUserAccount(UserInfo userInfo);
}

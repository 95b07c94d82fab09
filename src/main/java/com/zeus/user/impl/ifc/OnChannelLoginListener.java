/*
 * Callbacks from a channel's login, carrying the user it produced or an error.
 */
package com.zeus.user.impl.ifc;

import com.zeus.user.api.entity.UserInfo;

public interface OnChannelLoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int code, String msg);
}

/*
 * Base class whose methods all do nothing and whose isSupportMethod answers false, so a channel
 * subclass supplies only what it offers.
 */
package com.zeus.user.impl.ifc;

import android.content.Context;

/**
 * A channel's user service; a channel overrides what it offers and lists it in isSupportMethod.
 */
public class UserServiceAdapter {

    public void init(Context applicationContext) {
    }

    public boolean isSupportMethod(String methodName) {
        // Callers such as ZeusRealNameCertification ask this first and treat false as unsupported.
        return false;
    }

    public void login(OnChannelLoginListener channelLoginListener) {
    }

    public void gameForum() {
    }

    public void gameRecommend() {
    }

    public void leisureGameSubject() {
    }

    public void realNameCertification(OnChannelRealNameCertificationListener channelRealNameCertificationListener) {
    }

    public void exit() {
    }
}

/*
 * Callbacks from a channel's real-name check: certified age, or failure code and message.
 */
package com.zeus.user.impl.ifc;

public interface OnChannelRealNameCertificationListener {
    /**
     * age is the certified age in years.
     */
    void onCertificationSuccess(int age);

    void onCertificationFailed(int code, String msg);
}

/*
 * Receives the outcome of redeeming a key in the redemption dialog: the redeemed key, or the
 * failure code and message.
 */
package com.zeus.cdkey.api;

public interface OnUseCdKeyListener {
    void onSuccess(String cdKey);

    void onFailed(int code, String message);
}

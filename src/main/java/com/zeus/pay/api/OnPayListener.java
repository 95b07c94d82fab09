/*
 * Callbacks for one payment: success with its order, failure, cancellation.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

public interface OnPayListener {
    void onPaySuccess(PayOrderInfo info);

    void onPayFailed(int errorCode, String msg);

    void onPayCancel();
}

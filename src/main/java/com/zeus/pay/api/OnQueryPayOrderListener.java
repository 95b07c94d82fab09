/*
 * Callbacks for an order query: the orders found, or an error with code and message.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

public interface OnQueryPayOrderListener {
    void onQuerySuccess(List<PayOrderInfo> historyPayOrder);

    void onQueryFailed(int errorCode, String msg);
}

/*
 * Singleton that forwards channel calls to VivoUnionSDK and converts the results into Zeus types.
 * Accounts become UserInfo with a dependable id, and orders become PayOrderInfo. Calls that need
 * an activity take ZeusSDK's current activity at the moment of the call, except pay, which uses
 * the activity it is given. Billing runs as pay, then queryPayOrderInfo for paid orders not yet
 * reported complete, then reportOrderComplete to clear each one.
 */
package com.zeus.vivo;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.user.api.entity.UserInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The vivo channel's calls into VivoUnionSDK: sign-in, forum, real name, exit and billing.
 */
public class VivoSDK {

    private static VivoSDK sInstance;

    public static synchronized VivoSDK getInstance() {
        if (sInstance == null) {
            sInstance = new VivoSDK();
        }
        return sInstance;
    }

    private static Activity currentActivity() {
        return ZeusSDK.getInstance().getCurrentActivity();
    }

    public void init(Context applicationContext) {
        VivoUnionSDK.initSdk(applicationContext);
    }

    public void login(final OnChannelLoginListener listener) {
        VivoUnionSDK.login(currentActivity(), new VivoUnionSDK.LoginCallback() {
            @Override
            public void onLoginSuccess(VivoUnionSDK.Account account) {
                // openId must be a decimal number within long range. Otherwise parseLong throws
                // NumberFormatException inside this callback and the listener hears nothing.
                listener.onLoginSuccess(new UserInfo(Long.parseLong(account.openId), account.name, account.token, true));
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                listener.onLoginFailed(code, msg);
            }
        });
    }

    public void gameForum() {
        VivoUnionSDK.jumpToForum(currentActivity());
    }

    public void realNameCertification(final OnChannelRealNameCertificationListener listener) {
        // The age is passed on only when certified; an uncertified result becomes code -1 with a
        // fixed message.
        VivoUnionSDK.getRealNameInfo((certified, age) -> {
            if (certified) {
                listener.onCertificationSuccess(age);
            } else {
                listener.onCertificationFailed(-1, "not certified");
            }
        });
    }

    public void sdkExit() {
        final Activity activity = currentActivity();
        // The exit callback finishes the activity that was current when exit began, not whichever
        // activity is current later.
        VivoUnionSDK.exit(activity, activity::finish);
    }

    public void pay(Activity activity, PayParams params, final OnPayListener listener) {
        // The amount is sent in fen, so a price of 6 in RMB_YUAN reaches the channel as 600.
        VivoUnionSDK.pay(activity, params.getProductId(), params.getProductName(), params.getAmountFen(), (code, msg, order) -> {
            // Every code other than PAY_OK goes to onPayFailed, cancellations included;
            // onPayCancel is not called here.
            if (code == VivoUnionSDK.PAY_OK) {
                listener.onPaySuccess(toPayOrderInfo(order));
            } else {
                listener.onPayFailed(code, msg);
            }
        });
    }

    /**
     * Lists the paid orders that were not reported complete.
     */
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        List<PayOrderInfo> orders = new ArrayList<>();
        // The query runs synchronously and always reports success, with an empty list when no
        // order is pending.
        for (VivoUnionSDK.Order order : VivoUnionSDK.queryMissOrders()) {
            orders.add(toPayOrderInfo(order));
        }
        listener.onQuerySuccess(orders);
    }

    public void reportOrderComplete(PayOrderInfo info) {
        // The order id alone identifies the order to the channel.
        VivoUnionSDK.reportOrderComplete(info.getOrderId());
    }

    private static PayOrderInfo toPayOrderInfo(VivoUnionSDK.Order order) {
        return new PayOrderInfo(order.orderNumber, order.productId, order.amount);
    }
}

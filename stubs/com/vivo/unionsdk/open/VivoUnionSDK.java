/*
 * Talks to no vivo service; all state lives in static fields shared by every caller in the
 * process. login stores the account whose age getRealNameInfo reads, so before any login the
 * real-name status is uncertified. pay adds only paid orders to one list, which queryMissOrders
 * copies and reportOrderComplete removes from under the same lock; an unknown order number is
 * ignored.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for vivo's union SDK, the channel's sign-in and billing service, which can't be had
 * here. Login shows a plain form (account name, optional age); real name answers from that age;
 * exit confirms; billing answers unpaid unless a test calls setPayAnswer(true), and paid orders
 * stay listed until they are reported complete.
 */
public class VivoUnionSDK {

    public interface LoginCallback {
        void onLoginSuccess(Account account);

        void onLoginFailed(int code, String msg);
    }

    public interface RealNameCallback {
        /**
         * age is 0 when not certified.
         */
        void onRealNameStatus(boolean certified, int age);
    }

    public interface ExitCallback {
        void onExitConfirm();
    }

    public interface PayCallback {
        void onPayResult(int code, String msg, Order order);
    }

    public static class Account {
        public final String openId;
        public final String name;
        public final String token;
        public final int age;

        Account(String name, int age) {
            this.openId = String.valueOf(name.hashCode() & 0x7fffffff);
            this.name = name;
            this.token = UUID.randomUUID().toString();
            this.age = age;
        }
    }

    public static class Order {
        public final String orderNumber = UUID.randomUUID().toString();
        public final String productId;
        /**
         * In fen.
         */
        public final long amount;

        Order(String productId, long amount) {
            this.productId = productId;
            this.amount = amount;
        }
    }

    public static final int PAY_OK = 0;
    public static final int PAY_UNPAID = -1;

    private static boolean sPrivacyAgreed;
    private static Account sAccount;
    private static boolean sPayAnswer;
    private static final List<Order> sPaidOrders = new ArrayList<>();

    private static void print(String msg) {
        System.out.println("[vivo] " + msg);
    }

    public static void initSdk(Context context) {
        print("init " + context.getPackageName());
    }

    public static void onPrivacyAgreed(Context context) {
        sPrivacyAgreed = true;
        print("privacy agreed");
    }

    public static boolean isPrivacyAgreed() {
        return sPrivacyAgreed;
    }

    public static void login(Activity activity, final LoginCallback callback) {
        final EditText name = new EditText(activity);
        name.setHint("vivo账号");
        final EditText age = new EditText(activity);
        age.setHint("年龄（可不填）");
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(age);
        new AlertDialog.Builder(activity)
                .setTitle("vivo账号登录")
                .setView(form)
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    String account = name.getText().toString().trim();
                    if (account.isEmpty()) {
                        callback.onLoginFailed(-2, "account is empty");
                        return;
                    }
                    String years = age.getText().toString().trim();
                    sAccount = new Account(account, years.isEmpty() ? 0 : Integer.parseInt(years));
                    print("login " + account);
                    callback.onLoginSuccess(sAccount);
                })
                .setNegativeButton("取消", (dialog, which) -> callback.onLoginFailed(-1, "login cancelled"))
                .show();
    }

    public static void getRealNameInfo(RealNameCallback callback) {
        boolean certified = sAccount != null && sAccount.age > 0;
        callback.onRealNameStatus(certified, certified ? sAccount.age : 0);
    }

    public static void exit(Activity activity, ExitCallback callback) {
        print("exit");
        callback.onExitConfirm();
    }

    public static void jumpToForum(Activity activity) {
        print("forum");
    }

    /**
     * For tests only: whether billing answers paid.
     */
    public static void setPayAnswer(boolean paid) {
        sPayAnswer = paid;
    }

    public static void pay(Activity activity, String productId, String productName, long amount, PayCallback callback) {
        Order order = new Order(productId, amount);
        print("pay " + productId + " (" + productName + ") " + amount + " fen: " + (sPayAnswer ? "paid" : "unpaid"));
        if (sPayAnswer) {
            synchronized (sPaidOrders) {
                sPaidOrders.add(order);
            }
            callback.onPayResult(PAY_OK, "paid", order);
        } else {
            callback.onPayResult(PAY_UNPAID, "unpaid", order);
        }
    }

    /**
     * The paid orders not yet reported complete.
     */
    public static List<Order> queryMissOrders() {
        synchronized (sPaidOrders) {
            return new ArrayList<>(sPaidOrders);
        }
    }

    public static void reportOrderComplete(String orderNumber) {
        synchronized (sPaidOrders) {
            for (Order order : sPaidOrders) {
                if (order.orderNumber.equals(orderNumber)) {
                    sPaidOrders.remove(order);
                    print("order complete " + orderNumber);
                    return;
                }
            }
        }
    }
}

/*
 * Runnable that opens UserCenterDialog on the given activity, with true as its second argument,
 * and then logs a show event. It builds a dialog, so it must run on the UI thread.
 */
package com.zeus.core.impl.dialog;

import android.app.Activity;

import com.zeus.analytics.impl.tracker.AnalyticsTracker;

public final class ShowUserCenterTask
        implements Runnable {

    final Activity activity;

    public ShowUserCenterTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new UserCenterDialog(activity, true).show();
        AnalyticsTracker.getInstance().onEvent("show_user_center");
    }
}

/*
 * Clickable text span in UserCenterDialog that leads to settings. A click logs a click event,
 * dismisses the user-center dialog, opens a new SettingsDialog on the same activity and logs a
 * show event. updateDrawState paints the link text in the given color and underlines it.
 */
package com.zeus.core.impl.dialog;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zeus.analytics.impl.tracker.AnalyticsTracker;

class SettingsLinkSpan extends ClickableSpan {

    final UserCenterDialog dialog;
    final int linkColor;

    SettingsLinkSpan(UserCenterDialog dialog, int linkColor) {
        this.dialog = dialog;
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(@NonNull View view) {
        AnalyticsTracker.getInstance().onEvent("click_settings");
        dialog.dismiss();
        new SettingsDialog(dialog.activity).show();
        AnalyticsTracker.getInstance().onEvent("show_settings");
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(linkColor);
        paint.setUnderlineText(true);
    }
}

/*
 * Shows one block of text with the current user's name, or 未登录 when no one is logged in, followed
 * by a clickable 设置 span handled by SettingsLinkSpan. Cancelability is left to the caller.
 */
package com.zeus.core.impl.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zeus.user.api.entity.UserInfo;
import com.zeus.user.impl.account.login.UserAccountHelper;

/**
 * Shows the logged-in account and the 设置 link to the settings dialog.
 */
class UserCenterDialog extends AlertDialog {

    final Activity activity;

    UserCenterDialog(Activity activity, boolean cancelable) {
        super(activity);
        this.activity = activity;
        UserInfo user = UserAccountHelper.getCurrentUser();
        String text = "当前账号：" + (user != null ? user.getUserName() : "未登录") + "\n";
        // The span covers only the appended 设置: it starts at text.length(), e.g. text of length 10
        // gives a span from 10 to 12.
        SpannableString content = new SpannableString(text + "设置");
        content.setSpan(new SettingsLinkSpan(this, 0xFF1E88E5), text.length(), content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView view = new TextView(activity);
        view.setPadding(48, 32, 48, 32);
        view.setText(content);
        // Without LinkMovementMethod a TextView does not pass taps to clickable spans, so the link
        // would not respond.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        setTitle("用户中心");
        setView(view);
        setCancelable(cancelable);
    }
}

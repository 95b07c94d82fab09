/*
 * Builds a dialog of four stacked buttons, each bound to a click listener that is given this
 * dialog and can read its activity and channel type. The channel name is read once, when the
 * dialog is constructed. Rows appear in the order they are added.
 */
package com.zeus.core.impl.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zeus.core.impl.ZeusSDK;

/**
 * The settings rows: common questions, submit a question, switch account, log out.
 */
class SettingsDialog extends AlertDialog {

    final Activity activity;
    /**
     * The channel's name, which selects the common questions.
     */
    final String type;

    SettingsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.type = ZeusSDK.getInstance().getSetting("ZEUS_CHANNEL");
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        addRow(rows, "常见问题", new CommonQuestionClickListener(this));
        addRow(rows, "提交问题", new SubmitQuestionClickListener(this));
        addRow(rows, "切换账号", new UserLoginClickListener(this));
        addRow(rows, "退出登录", new UserLogoutClickListener(this));
        setTitle("设置");
        setView(rows);
    }

    private static void addRow(LinearLayout rows, String label, View.OnClickListener listener) {
        // Each row is a plain Button made from the layout's context and appended, so rows run top
        // to bottom in call order.
        Button row = new Button(rows.getContext());
        row.setText(label);
        row.setOnClickListener(listener);
        rows.addView(row);
    }
}

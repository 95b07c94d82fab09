/*
 * Shows the text of an asset chosen by type, with a close button; a type with no asset gives an
 * empty message.
 */
package com.zeus.core.impl.dialog.question;

import android.app.Activity;
import android.app.AlertDialog;

import com.zeus.core.impl.ZeusSDK;

/**
 * The common questions and answers shipped for a type, from assets/common_question_TYPE.txt.
 */
public class CommonQuestionDialog extends AlertDialog {

    public CommonQuestionDialog(Activity activity, String type) {
        super(activity);
        setTitle("常见问题");
        setMessage(ZeusSDK.getInstance().readAsset("common_question_" + type + ".txt"));
        setButton(BUTTON_POSITIVE, "关闭", (OnClickListener) null);
    }
}

/*
 * Prompts for a question and posts it to /feedback; the dialog closes only once the server accepts
 * it.
 */
package com.zeus.core.impl.dialog.feedback;

import android.app.Activity;
import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.dialog.InputDialog;

import java.util.Collections;

/**
 * Sends the player's question to the server.
 */
public class SubmitQuestionDialog extends InputDialog {

    public SubmitQuestionDialog(Activity activity) {
        super(activity, "提交问题", "请输入您的问题", "提交");
    }

    @Override
    protected void onInput(String question) {
        // The reply body is ignored: any success closes the dialog, while a failure keeps the text
        // so the player can resend it.
        ZeusSDK.getInstance().postToServer("/feedback", Collections.singletonMap("question", question), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(getContext(), "问题已提交", Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onFailed(int code, String msg) {
                Toast.makeText(getContext(), "提交失败：" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

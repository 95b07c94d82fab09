/*
 * Click handler for the submit-question item of SettingsDialog. Each click logs an analytics
 * event, then opens a fresh SubmitQuestionDialog on the settings dialog's activity, which stays
 * open underneath.
 */
package com.zeus.core.impl.dialog;

import android.view.View;

import com.zeus.analytics.impl.tracker.AnalyticsTracker;
import com.zeus.core.impl.dialog.feedback.SubmitQuestionDialog;

class SubmitQuestionClickListener
        implements View.OnClickListener {

    final SettingsDialog dialog;

    SubmitQuestionClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.getInstance().onEvent("click_submit_question_item");
        new SubmitQuestionDialog(dialog.activity).show();
    }
}

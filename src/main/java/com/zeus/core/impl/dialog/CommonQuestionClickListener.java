/*
 * Click handler for the common-questions item of SettingsDialog. Each click logs an analytics
 * event, then opens a new CommonQuestionDialog built from the settings dialog's activity and type,
 * leaving the settings dialog open underneath.
 */
package com.zeus.core.impl.dialog;

import android.view.View;

import com.zeus.analytics.impl.tracker.AnalyticsTracker;
import com.zeus.core.impl.dialog.question.CommonQuestionDialog;

class CommonQuestionClickListener
        implements View.OnClickListener {

    final SettingsDialog dialog;

    CommonQuestionClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.getInstance().onEvent("click_common_question_item");
        new CommonQuestionDialog(dialog.activity, dialog.type).show();
    }
}

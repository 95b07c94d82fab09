/*
 * Base for single-field prompts: subclasses give onInput, which runs on each submit of non-empty
 * trimmed text. The dialog stays open after every submit until the subclass dismisses it, so a
 * failed action can be retried without retyping.
 */
package com.zeus.core.impl.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

/**
 * A dialog with one text field; its action runs onInput with the text, an empty field only toasts
 * the hint and keeps the dialog open.
 */
public abstract class InputDialog extends AlertDialog {

    private final EditText mInput;
    private final String mHint;

    protected InputDialog(Activity activity, String title, String hint, String action) {
        super(activity);
        mHint = hint;
        mInput = new EditText(activity);
        mInput.setHint(hint);
        setTitle(title);
        setView(mInput);
        // Null listeners only create the buttons; the positive one gets its real handler in show.
        setButton(BUTTON_POSITIVE, action, (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    @Override
    public void show() {
        super.show();
        // Replaces the button's own handling, which would close the dialog on every click.
        getButton(BUTTON_POSITIVE).setOnClickListener(view -> {
            // Trimmed, so input of only spaces counts as empty and the subclass gets e.g. "AB12"
            // for "  AB12 ".
            String text = mInput.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(getContext(), mHint, Toast.LENGTH_SHORT).show();
            } else {
                onInput(text);
            }
        });
    }

    protected abstract void onInput(String text);
}

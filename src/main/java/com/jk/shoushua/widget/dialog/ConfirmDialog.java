package com.jk.shoushua.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.jk.shoushua.util.DialogHelper;

/**
 * 两个按钮的确认对话框
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, String title, String message, String positiveText, String negativeText,
                         final DialogHelper.ConfirmCallback positive, final DialogHelper.ConfirmCallback negative) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, positiveText, (dialog, which) -> {
            if (positive != null) {
                positive.onClick(this);
            }
        });
        setButton(BUTTON_NEGATIVE, negativeText, (dialog, which) -> {
            if (negative != null) {
                negative.onClick(this);
            }
        });
    }
}

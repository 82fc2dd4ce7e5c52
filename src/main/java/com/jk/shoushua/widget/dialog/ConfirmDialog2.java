package com.jk.shoushua.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.jk.shoushua.util.DialogHelper;

/**
 * 一个按钮的提示对话框
 */
public class ConfirmDialog2 extends AlertDialog {

    public ConfirmDialog2(Context context, String title, String message, String buttonText,
                          final DialogHelper.SingleButtonCallback callback) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, buttonText, (dialog, which) -> {
            if (callback != null) {
                callback.onClick(this);
            }
        });
    }
}

package com.jk.shoushua.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jk.shoushua.R;
import com.jk.shoushua.widget.dialog.ConfirmDialog;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;

/**
 * 对话框工具
 */
public class DialogHelper {

    private static ProgressDialog progressDialog;

    public interface ConfirmCallback {
        void onClick(ConfirmDialog dialog);
    }

    public interface CancelCallback extends ConfirmCallback {
    }

    public interface SingleButtonCallback {
        void onClick(ConfirmDialog2 dialog);
    }

    public interface PositiveCallback {
        void onClick(DialogInterface dialog);
    }

    public interface NegativeCallback {
        void onClick(DialogInterface dialog);
    }

    /**
     * Shows the one progress dialog of the app, replacing the message when it is already up.
     */
    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = createProgressDialog(context, message);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        dismissDialog(progressDialog);
        progressDialog = null;
    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showMessageDialog(Context context, String message, PositiveCallback callback) {
        showTitledDialog(context, null, message, callback);
    }

    public static void showTitledDialog(Context context, String title, String message, PositiveCallback callback) {
        showTwoButtonDialog(context, title, message, context.getString(R.string.confirm), null, callback, null);
    }

    /**
     * A button whose text is null is left out; a null callback only closes the dialog.
     */
    public static void showTwoButtonDialog(Context context, String title, String message, String positiveText,
                                           String negativeText, final PositiveCallback positive,
                                           final NegativeCallback negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(false);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (positive != null) {
                    positive.onClick(dialog);
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (negative != null) {
                    negative.onClick(dialog);
                }
            });
        }
        builder.show();
    }

    public static void showResourceDialog(Context context, int title, int message, int positiveText, int negativeText,
                                          PositiveCallback positive, NegativeCallback negative) {
        showTwoButtonDialog(context, context.getString(title), context.getString(message),
                context.getString(positiveText), context.getString(negativeText), positive, negative);
    }

    /**
     * The first callback answers the first button (positiveText), the second the other one.
     */
    public static ConfirmDialog showCustomDialog(Context context, String title, String message, String positiveText,
                                                 String negativeText, boolean cancelable,
                                                 boolean canceledOnTouchOutside, ConfirmCallback positive,
                                                 ConfirmCallback negative) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message, positiveText, negativeText, positive, negative);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog2 showSingleButtonDialog(Context context, String title, String message,
                                                        String buttonText, boolean cancelable,
                                                        boolean canceledOnTouchOutside,
                                                        SingleButtonCallback callback) {
        ConfirmDialog2 dialog = new ConfirmDialog2(context, title, message, buttonText, callback);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }
}

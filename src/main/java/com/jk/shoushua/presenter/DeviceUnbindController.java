/*
 * Reacts to a status code by reloading the merchant's POS binding list and, when a list callback
 * has marked that a device must be unbound, asking the user to unbind it. The AlertView listener
 * records each load's outcome in pendingResultCode. setLimit reads that field right after starting
 * a new load, so the dialog depends on whatever value a callback has already left there when the
 * check runs.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.activity.DeviceManagerActivity;
import com.jk.shoushua.contract.AlertPresenter;
import com.jk.shoushua.contract.LimitPresenter;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog;

/**
 * 当状态位为1且设备需解绑时弹出解绑POS设备的弹框
 */
public class DeviceUnbindController implements LimitPresenter {
    private Context context;
    private AlertPresenter posBindPresenter;
    private LimitPresenter.LimitView callback;
    /**
     * Null until a list callback runs. It becomes 00011 after onAlertShown with a non-null code
     * and 00010 after onAlertDismissed; only 00010 leads to the unbind dialog.
     */
    private String pendingResultCode = null;

    public DeviceUnbindController(Context context, LimitPresenter.LimitView callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void setLimit(int statusCode) {
        // Only status 1 does anything; every other code is ignored.
        switch (statusCode) {
            case 1:
                startDeviceList();
                if (pendingResultCode != null) {
                    if (pendingResultCode.equals("00010")) {
                        // 针对设备解绑
                        showUnbindDialog();
                    }
                }
                break;
        }
    }

    private void startDeviceList() {
        // A new PosBindPresenter replaces the previous one on every call, and the load is started
        // with false.
        this.posBindPresenter = new PosBindPresenter(context, deviceListListener);
        posBindPresenter.loadPosBindList(false);
    }

    AlertPresenter.AlertView deviceListListener = new AlertPresenter.AlertView() {
        @Override
        public void onAlertShown(String resultCode) {
            Logger.debug("DeviceList【AuthStepController】: " + resultCode);
            // A null result code leaves the pending value as it was.
            if (resultCode != null) {
                // mark the alert status
                pendingResultCode = "00011";
            }
        }

        @Override
        public void onAlertDismissed(String resultCode) {
            // 解绑设备
            pendingResultCode = "00010";
        }

        @Override
        public void onAlertError(String message) {
            Logger.debug("DeviceListResult: " + message);
            // Errors leave pendingResultCode unchanged; they are only logged and shown as a short
            // toast.
            ToastUtil.show(context, message, Toast.LENGTH_SHORT);
        }
    };

    private void showUnbindDialog() {
        // The CancelCallback opens DeviceManagerActivity and then dismisses the dialog. The
        // ConfirmCallback only dismisses it.
        DialogHelper.showCustomDialog(context,
                ResourceUtil.getString(context, R.string.dialog_title_text),
                ResourceUtil.getString(context, R.string.device_unbind),
                ResourceUtil.getString(context, R.string.dialog_button_confirm),
                ResourceUtil.getString(context, R.string.later),
                true, false, new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        Intent intent = new Intent(context, DeviceManagerActivity.class);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }
}

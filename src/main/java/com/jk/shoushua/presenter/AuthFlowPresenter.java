/*
 * Drives account verification from the view. It decides when to prompt, routes status codes to
 * pages or dialogs, and checks the POS device binding before verification. updateAuthStatus keeps
 * the status in a field and asks a PosBindPresenter for the bound-device list. That presenter
 * answers through the listener field, which sets a device code and hands it to handleDeviceState.
 * Only updateAuthStatus writes the field, so handleDeviceState works from the status given to the
 * most recent updateAuthStatus call. Navigation goes through AuthView callbacks, Intents started
 * on the context, or ActivityStack.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.AuthResultSearchActivity;
import com.jk.shoushua.activity.AuthenticationActivity;
import com.jk.shoushua.activity.BankCardListActivity;
import com.jk.shoushua.activity.DeviceManagerActivity;
import com.jk.shoushua.contract.AlertPresenter;
import com.jk.shoushua.contract.AuthPresenter;
import com.jk.shoushua.contract.AuthPresenter.AuthView;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeType;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.dialog.ConfirmDialog;

/**
 * the implementation of AuthPresenter
 */
public final class AuthFlowPresenter implements AuthPresenter {

    private Context context;
    private AuthView navigator;
    //认证状态返回
    private ResponseModel.AuthStatus authStatus ;
    /**
     * Written only by the listener, which passes it straight to handleDeviceState.
     */
    private String authCode;
    private AlertPresenter deviceManager;

    public AuthFlowPresenter(Context context, AuthView navigator) {
        this.context = context;
        this.navigator = navigator;
        // Java runs field initializers before the constructor body, so listener is already
        // assigned when it is handed to PosBindPresenter here.
        deviceManager = new PosBindPresenter(context, listener);
    }

    /**
     * Receives the bound-device result started by updateAuthStatus and turns it into one of two
     * device codes for handleDeviceState; errors only show a short toast, and the flow stops
     * there.
     */
    AlertPresenter.AlertView listener = new AlertPresenter.AlertView() {
        @Override
        public void onAlertShown(String sn) {
            Logger.debug("PosList: " + sn);
            // A null serial number triggers nothing, so neither a dialog nor navigation follows.
            if (sn != null) {
                authCode = "00011";
                handleDeviceState(authCode);
            }
        }

        @Override
        public void onAlertDismissed(String warning) {
            // Every dismissal maps to the code that handleDeviceState treats as an unbound device,
            // whatever the warning text says.
            authCode = "00010";
            handleDeviceState(authCode);
        }

        @Override
        public void onAlertError(String warning) {
            Logger.debug("DeviceListResult: " + warning);
            ToastUtil.show(context, warning, Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void startAuth() {
        // Reads the login timestamp from the application-wide value store; a missing entry becomes
        // 0, which the check below treats as never logged in.
        long loginTime = WalletApplication.getInstance().getValue("LOGINTIME") != null
                ? (long) WalletApplication.getInstance().getValue("LOGINTIME") : 0;
        long realTime = System.currentTimeMillis() - loginTime;
        // 登录超过36小时
        if (loginTime > 0 && realTime > 129600000L) {
            // 129600000 ms is 36 h × 3600 s × 1000 ms. A login 37 hours ago gives realTime
            // 133200000 and calls onAuthStart, while one 35 hours ago gives 126000000 and returns
            // silently.
            navigator.onAuthStart();
        }
    }

    @Override
    public void retryAuth() {

    }

    @Override
    public void finishAuth() {
        // Asks the user to confirm a card swipe; the first callback prepares the swipe transaction
        // and the second only closes the dialog.
        DialogHelper.showCustomDialog(context,
                context.getResources().getString(R.string.prompt),
                context.getResources().getString(R.string.needSwingCard),
                context.getResources().getString(R.string.dialog_confirm),
                context.getResources().getString(R.string.cancel),
                true,
                false,
                new DialogHelper.CancelCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        // TradeSum and tradeAmount carry the same amount, once as a decimal string
                        // and once as twelve digits with the point dropped. All four values are
                        // stored before onAuthReset runs, so they are in place when the view
                        // reacts.
                        WalletApplication.getInstance().setValue("TradeSum", "45.00");
                        WalletApplication.getInstance().setValue("tradeAmount", "000000004500");
                        WalletApplication.getInstance().setValue("name_certify", "00");
                        WalletApplication.getInstance().setValue("swipe_trade_type", TradeType.USER_AUTH);
                        navigator.onAuthReset();
                        dialog.dismiss();
                    }
                },
                new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void cancelAuth() {

    }

    @Override
    public void stopAuth() {

    }

    @Override
    public void openAuthPage() {

    }

    @Override
    public void refreshAuth() {

    }

    @Override
    public void closeAuthPage() {

    }


    /**
     * A null status does nothing. "01" checks the merchant's bank card count, "99" reruns the
     * device check through updateAuthStatus, and any other code opens the result search page.
     */
    @Override
    public void submitAuth(ResponseModel.AccountProfile accountProfile, ResponseModel.AuthStatus authStatus) {
        if(authStatus != null) {
            if ("01".equals(authStatus.getAuthSts())) {
                // With zero cards, only a status whose swing-card flag is "01" gets the add-card
                // message; any other flag returns with no feedback.
                if(accountProfile.getBNKCRDCOUNT() == 0){
                    if("01".equals( authStatus.getIsSwingCard())){
                        DialogHelper.showMessageDialog(context, ResourceUtil.getString(context, R.string.add_creditCard_first), null);
                    }
                }else{
                    //跳转已绑定结算卡界面
                    Intent intent = new Intent(context, BankCardListActivity.class);
                    // The "tikuan" extra sets this entry into BankCardListActivity apart from the
                    // "more" one in checkAuthStatus.
                    intent.putExtra("biaozhi", "tikuan");
                    context.startActivity(intent);
                }
            }else if("99".equals(authStatus.getAuthSts())) {
                // Stores this status in the field and starts the bound-device lookup, whose answer
                // reaches handleDeviceState.
                updateAuthStatus(authStatus);
            } else {
                //跳转认证结果查询页面
                Intent intent = new Intent(context, AuthResultSearchActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Expects a non-null status. Only "01" proceeds, splitting on the swing-card flag between the
     * card list page and onAuthDone; any other status shows the authorize-first message.
     */
    @Override
    public void checkAuthStatus(ResponseModel.AuthStatus authStatus) {
        if(!TextUtils.isEmpty(authStatus.getAuthSts()) && "01".equals(authStatus.getAuthSts())){
            if("01".equals( authStatus.getIsSwingCard())){
                Intent intent = new Intent(context, BankCardListActivity.class);
                intent.putExtra("biaozhi", "more");
                context.startActivity(intent);
            }else{
                Log.e("jumpToWithDraw========","需要刷一分钱");
                navigator.onAuthDone();
            }
        }else{
            DialogHelper.showMessageDialog(this.context,  ResourceUtil.getString(context, R.string.please_auth_first), null);
        }
    }

    @Override
    public void updateAuthStatus(ResponseModel.AuthStatus authStatus) {
        // A null status is reported and leaves the stored field unchanged, so no device lookup
        // starts.
        if (authStatus == null) {
            DialogHelper.showMessageDialog(context, ResourceUtil.getString(context, R.string.authStatus_abnormal), null);
        } else {
            //认证状态返回
            this.authStatus=authStatus;
            // handleDeviceState reads this field when the alert listener calls back, so it is
            // assigned before loadPosBindList runs.
            deviceManager.loadPosBindList(false);
        }
    }

    /**
     * The unbound-device code always shows the bind-device prompt before the stored status is
     * looked at. Otherwise a missing status shows the abnormal-status message, and the status code
     * picks the next step.
     */
    private void handleDeviceState(String status) {
        Logger.debug("设备： " + status);
        if (status.equals("00010")) {

            DialogHelper.showTwoButtonDialog(context,
                    ResourceUtil.getString(context, R.string.prompt),
                    ResourceUtil.getString(context, R.string.device_unbind),
                    ResourceUtil.getString(context, R.string.confirm),
                    ResourceUtil.getString(context, R.string.later),
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            ActivityStack.getInstance().start(DeviceManagerActivity.class);
                            dialog.dismiss();
                        }
                    },
                    new DialogHelper.NegativeCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }
            );
        }else if (authStatus == null) {
            DialogHelper.showMessageDialog(context, ResourceUtil.getString(context, R.string.authStatus_abnormal), null);
        } else {
            // "99" and "02" share this branch, but "02" leaves after a network check, so only "99"
            // reaches the verification dialog below.
            if ("99".equals(authStatus.getAuthSts()) || "02".equals(authStatus.getAuthSts())) {
                if("02".equals(authStatus.getAuthSts())){
                    NetworkUtil.isNetworkAvailable(context);
                    return;
                }
                // The first callback opens AuthenticationActivity through ActivityStack; the
                // second only dismisses.
                DialogHelper.showCustomDialog(context,
                        ResourceUtil.getString(context, R.string.prompt),
                        ResourceUtil.getString(context, R.string.auth_profile_verify),
                        ResourceUtil.getString(context, R.string.auth),
                        ResourceUtil.getString(context, R.string.cancel),
                        true,
                        false,
                        new DialogHelper.CancelCallback() {
                            @Override
                            public void onClick(ConfirmDialog dialog) {
                                // 通过跳转接口跳转个人认证的界面
                                ActivityStack.getInstance().start(AuthenticationActivity.class);
                                dialog.dismiss();
                            }
                        },
                        new DialogHelper.ConfirmCallback() {
                            @Override
                            public void onClick(ConfirmDialog dialog) {
                                dialog.dismiss();
                            }
                        }
                );
            } else {
                // Any status other than "99" or "02", including "01", lands here. Swing-card flag
                // "01" opens AuthenticationActivity directly; any other flag finishes the flow
                // through onAuthDone.
                if("01".equals( authStatus.getIsSwingCard())){
                    ActivityStack.getInstance().start(AuthenticationActivity.class);
                }else{
                    navigator.onAuthDone();
                }

            }
        }
    }

}

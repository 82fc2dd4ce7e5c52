/*
 * Sends the full login request and turns the reply into the session state that other presenters
 * read. Values are cached in WalletApplication, and the token, merchant id, login name and INMNO
 * are also written encrypted to PreferenceStore. A progress dialog is shown before sending and
 * closed first in both callbacks. Errors go to the view as text, and error code "1005" also opens
 * an upgrade dialog that drives the UpgradeHelper.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.SmsCodePresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DeviceInfo2;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.UpgradeHelper;
import com.jk.shoushua.widget.dialog.ConfirmDialog2;

/**
 * 登录界面Presenter
 *
 */

public final class LoginPresenter implements SmsCodePresenter {

    private Context context;
    private SmsCodeView callback;
    /**
     * Optional at construction; once set, it is reused by every later 1005 error on this
     * presenter.
     */
    UpgradeHelper upgradeHelper;

    public LoginPresenter(Context mcontext, SmsCodeView mcallback, UpgradeHelper upgradeHelper) {
        context = mcontext;
        callback = mcallback;
        this.upgradeHelper = upgradeHelper;
    }

    /**
     * Performs the full login request. onLoginSuccess is called only after the login response has
     * been cached and persisted.
     */
    @Override
    public void login(String userName, String password) {
        RequestModel.Login mLogin = new RequestModel.Login();
        mLogin.setUSER_NAM(userName);
        mLogin.setPASS(password);
        mLogin.setAppversion(DeviceInfo2.getAppVersion());
        mLogin.setChannelNo("01");
        mLogin.setIMEICODE(DeviceInfo2.getImei());
        mLogin.setOsversion(DeviceInfo2.getOsVersion());
        mLogin.setPlatform("Android");
        // Login time is the device clock in epoch milliseconds, sent as a decimal string; the
        // channel is fixed to "01" and the platform to "Android".
        mLogin.setLogintime(String.valueOf(System.currentTimeMillis()));

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.login_ing));

        ApiClient.getInstance().send(mLogin, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel result) {
                DialogHelper.dismissProgressDialog();
                if (result != null) {
                    // The cast assumes ApiClient returns the Login subtype; another subtype throws
                    // ClassCastException before anything is stored.
                    ResponseModel.Login login = (ResponseModel.Login) result;
                    // The whole response is cached under LOGINMODULE alongside the separate fields
                    // below.
                    WalletApplication.getInstance().setValue("LOGINMODULE", login);
                    WalletApplication.getInstance().setValue("MERC_ID", login.getMERC_ID());
                    WalletApplication.getInstance().setValue("TOKEN_ID", login.getTOKEN_ID());
                    WalletApplication.getInstance().setValue("INMNO", login.getInMno());
                    // LOGIN_NAME holds the name the user typed, not a server value;
                    // AccountPresenter sends it as the phone number.
                    WalletApplication.getInstance().setValue("LOGIN_NAME", userName);
                    WalletApplication.getInstance().setValue("UPGRADE", login.getUpgrade());
                    WalletApplication.getInstance().setValue("ACCOUNTSTATUS", login.getAccountStatus());
                    WalletApplication.getInstance().setValue("ISFIRST", login.getISFIRST());
                    WalletApplication.getInstance().setValue("ISFIRSTMSG", login.getISFIRSTMSG());
                    // ISBRUSH is normalized to one of two strings: any other value, including
                    // null, is stored as 非即刷即到.
                    if ("即刷即到".equals(login.getIsBrush())) {
                        WalletApplication.getInstance().setValue("ISBRUSH", "即刷即到");
                    } else {
                        WalletApplication.getInstance().setValue("ISBRUSH", "非即刷即到");
                    }
                    // A null or empty operate type is stored as the empty string, so after a
                    // successful login this key always holds a String.
                    if(TextUtils.isEmpty(login.getMobileOperateType())){
                        WalletApplication.getInstance().setValue("MOBILEOPERATETYPE", "");
                    }else{
                        WalletApplication.getInstance().setValue("MOBILEOPERATETYPE", login.getMobileOperateType());
                    }
                    // LOGINTIME is cached as a long from the device clock, apart from the string
                    // sent in the request.
                    WalletApplication.getInstance().setValue("LOGINTIME", System.currentTimeMillis());

                    // These four are written encrypted; AccountPresenter.loadTradeSwitch reads
                    // TOKEN_ID and MERC_ID back from this store.
                    PreferenceStore.putEncryptedString("LOGIN_NAME", userName);
                    PreferenceStore.putEncryptedString("TOKEN_ID", login.getTOKEN_ID());
                    PreferenceStore.putEncryptedString("INMNO", login.getInMno());
                    PreferenceStore.putEncryptedString("MERC_ID", login.getMERC_ID());
                    callback.onLoginSuccess();
                } else {
                    // A null reply skips all storage, so values from any earlier login stay in
                    // place.
                    callback.onLoginError("获取登录返回信息失败");
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                DialogHelper.dismissProgressDialog();
                callback.onLoginError(errMsg);
                Logger.debug("CODE: " + errCode);
                // Error code "1005" also shows the forced-upgrade dialog. Its text has already
                // gone to onLoginError above.
                if ("1005".equals(errCode)) {
                    DialogHelper.showSingleButtonDialog(context, ResourceUtil.getString(context, R.string.dialog_title_text),
                            ResourceUtil.getString(context, R.string.dialog_upgrade_force),
                            ResourceUtil.getString(context, R.string.dialog_upgrade_confirm), true, true, new DialogHelper.SingleButtonCallback() {
                                @Override
                                public void onClick(ConfirmDialog2 dialog) {
                                    dialog.dismiss();
                                    // A helper is created only if none was given or made before.
                                    if (upgradeHelper == null) {
                                        upgradeHelper = new UpgradeHelper(context);
                                    }
                                    upgradeHelper.startUpgrade();
                                }
                            });
                }

            }
        });
    }
}

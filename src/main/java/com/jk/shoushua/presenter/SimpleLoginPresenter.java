/*
 * Sends the same login request as LoginPresenter, without the login time, and on a reply caches a
 * smaller set of session values in WalletApplication only. Nothing is written to PreferenceStore,
 * and LOGINMODULE, ISFIRST and ISFIRSTMSG are not set. The callback is used only for failures: a
 * null reply or a server error reaches onError, while a successful login shows only through the
 * cached values. A progress dialog frames the request and is closed first in both callbacks.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.SimpleLoginContract;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DeviceInfo2;
import com.jk.shoushua.util.DialogHelper;

/**
 * 简单登录界面Presenter
 *
 */

public final class SimpleLoginPresenter implements SimpleLoginContract {
    private Context context;
    private SimpleLoginCallback callback;

    public SimpleLoginPresenter(Context mcontext, SimpleLoginCallback mcallback) {
        context = mcontext;
        callback = mcallback;
    }

    public void login(String userName, String password) {
        RequestModel.Login mLogin = new RequestModel.Login();
        mLogin.setUSER_NAM(userName);
        mLogin.setPASS(password);
        mLogin.setAppversion(DeviceInfo2.getAppVersion());
        mLogin.setChannelNo("01");
        mLogin.setIMEICODE(DeviceInfo2.getImei());
        mLogin.setOsversion(DeviceInfo2.getOsVersion());
        mLogin.setPlatform("Android");

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.login_ing));

        ApiClient.getInstance().send(mLogin, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel result) {
                DialogHelper.dismissProgressDialog();
                if (result != null) {
                    // getRETURNCON() is read before the cast, so it comes from the base response
                    // type.
                    Log.i("Login", result.getRETURNCON());

                    // The cast assumes the Login subtype; any other subtype throws
                    // ClassCastException before the session values are set.
                    ResponseModel.Login login = (ResponseModel.Login) result;
                    WalletApplication.getInstance().setValue("MERC_ID", login.getMERC_ID());
                    WalletApplication.getInstance().setValue("TOKEN_ID", login.getTOKEN_ID());
                    WalletApplication.getInstance().setValue("INMNO", login.getInMno());
                    WalletApplication.getInstance().setValue("LOGIN_NAME", userName);
                    WalletApplication.getInstance().setValue("UPGRADE", login.getUpgrade());
                    WalletApplication.getInstance().setValue("ACCOUNTSTATUS", login.getAccountStatus());
                    // Same normalization as LoginPresenter: anything other than 即刷即到, including
                    // null, is stored as 非即刷即到.
                    if ("即刷即到".equals(login.getIsBrush())) {
                        WalletApplication.getInstance().setValue("ISBRUSH", "即刷即到");
                    } else {
                        WalletApplication.getInstance().setValue("ISBRUSH", "非即刷即到");
                    }
                    // A null or empty operate type becomes the empty string.
                    if(TextUtils.isEmpty(login.getMobileOperateType())){
                        WalletApplication.getInstance().setValue("MOBILEOPERATETYPE", "");
                    }else{
                        WalletApplication.getInstance().setValue("MOBILEOPERATETYPE", login.getMobileOperateType());
                    }
                    WalletApplication.getInstance().setValue("LOGINTIME", login.getAccountStatus());

                } else {
                    callback.onError("获取登录返回信息失败");

                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                DialogHelper.dismissProgressDialog();
                // Only errMsg reaches the view; errCode is not checked, so there is no upgrade
                // dialog on this path.
                callback.onError(errMsg);
                Log.i("Login", errMsg);

            }
        });
    }

    /**
     * This and each onEvent method below has an empty body, so calling any of them does nothing.
     */
    @Override
    public void onEventA() {

    }

    @Override
    public void onEventB() {

    }

    @Override
    public void onEventC() {

    }

    @Override
    public void onEventD() {

    }

    @Override
    public void onEventE() {

    }

    @Override
    public void onEventF() {

    }

    @Override
    public void onEventG() {

    }

    @Override
    public void onEventH() {

    }

    @Override
    public void onEventI() {

    }

    @Override
    public void onEventJ() {

    }

    @Override
    public void onEventK() {

    }
}

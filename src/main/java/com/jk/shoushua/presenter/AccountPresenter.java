/*
 * Builds account requests from the session values that login stored, sends them through ApiClient
 * and hands each reply to the AccountCallback given at construction. The four load methods are
 * independent and can run in any order, but each needs TOKEN_ID and MERC_ID to be set first.
 * Replies arrive as a base response type and are cast to the concrete class before being
 * forwarded. Failures take one shape: the server message goes to onError and the code to
 * onMessage, while a null reply produces a fixed empty-result message instead.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.util.Log;

import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.AccountView;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DeviceInfo2;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;

/**
 * 账户管理界面Presenter
 *
 */

public final class AccountPresenter implements AccountView {
    private Context context;
    /**
     * Receives every result and error from the requests below; it is called without a null check,
     * so a null callback fails with NullPointerException at the first reply.
     */
    private AccountCallback callback;

    public AccountPresenter(Context mContext, AccountCallback mCallback) {
        context = mContext;
        callback = mCallback;
    }

    @Override
    public void loadAccountAmount() {
        // This sends the account amount request with DAT_TYP "0". TOKEN_ID and
        // MERC_ID are read from WalletApplication at call time, so they reflect whatever the last
        // login stored.
        RequestModel.AccountAmount mAccAmount = new RequestModel.AccountAmount();
        mAccAmount.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        mAccAmount.setMERC_ID((String) WalletApplication.getInstance().getValue("MERC_ID"));
        mAccAmount.setDAT_TYP("0");
        ApiClient.getInstance().send(mAccAmount, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel result) {
                if (result != null) {
                    // The cast assumes ApiClient returns the AccountAmount subtype for this
                    // request; any other subtype would throw ClassCastException here.
                    ResponseModel.AccountAmount accAmount = (ResponseModel.AccountAmount) result;
                    callback.onAccountAmount(accAmount);

                } else {
                    // A null reply gives onError a fixed text and onMessage an empty string,
                    // because there is no server code to pass on.
                    callback.onError("请求结果为空");
                    callback.onMessage("");
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // Message and code are split across two callbacks, errMsg to onError and errCode
                // to onMessage; every request in this class uses the same split.
                callback.onError(errMsg);
                callback.onMessage(errCode);
                Log.i("Login", errMsg + "  " + errCode);

            }
        });
    }

    @Override
    public void loadAccountProfile() {
        // This sends the account profile request. It adds app version, platform
        // and OS version from DeviceInfo2 to the same token and merchant pair.
        RequestModel.AccountProfile mRequest = new RequestModel.AccountProfile();
        mRequest.setDAT_TYP("0");
        mRequest.setMERC_ID((String) WalletApplication.getInstance().getValue("MERC_ID"));
        mRequest.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        mRequest.setAPPVERSION(DeviceInfo2.getAppVersion());
        mRequest.setPLATFORM(DeviceInfo2.getPlatform());
        mRequest.setOSVERSION(DeviceInfo2.getOsVersion());

        ApiClient.getInstance().send(mRequest, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel result) {
                if (result != null) {
                    // Same cast contract as the amount reply: a different subtype throws
                    // ClassCastException before the callback runs.
                    ResponseModel.AccountProfile accProf = (ResponseModel.AccountProfile) result;

                    callback.onAccountProfile(accProf);

                } else {
                    callback.onError("请求结果为空");
                    callback.onMessage("");
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.onError(errMsg);
                callback.onMessage(errCode);
                Log.i("Login", errMsg + "  " + errCode);

            }
        });

    }

    @Override
    public void loadAuthStatus() {
        RequestModel.AuthStatus authStatus = new RequestModel.AuthStatus();
        // The login name stored by LoginPresenter is sent as the phone number, with the fixed
        // value "01" for IsMpos.
        authStatus.setPhoneNo((String) WalletApplication.getInstance().getValue("LOGIN_NAME"));
        authStatus.setIsMpos("01");
        authStatus.setMercId((String) WalletApplication.getInstance().getValue("MERC_ID"));
        authStatus.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        ApiClient.getInstance().send(authStatus, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel result) {
                if (result != null) {
                    ResponseModel.AuthStatus authStatus = (ResponseModel.AuthStatus) result;
                    callback.onAuthStatus(authStatus);
                } else {
                    // Unlike the amount and profile requests, a null reply here calls only
                    // onError, with no onMessage.
                    callback.onError("请求结果为空");
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.onError(errMsg);
                callback.onMessage(errCode);
                Log.i("Login", errMsg);
            }
        });
    }

    @Override
    public void loadTradeSwitch() {
        RequestModel.TradeSwitch mTradeSwitch = new RequestModel.TradeSwitch();
        // Token and merchant id come from the encrypted PreferenceStore rather than
        // WalletApplication, so this uses the values LoginPresenter persisted; when a key is
        // absent the empty string is sent.
        mTradeSwitch.setTOKEN_ID(PreferenceStore.getEncryptedStringOrDefault("TOKEN_ID", ""));
        mTradeSwitch.setMerchantId(PreferenceStore.getEncryptedStringOrDefault("MERC_ID", ""));

        ApiClient.getInstance().send(mTradeSwitch, new ApiClient.ResponseCallback<ResponseModel.TradeSwitch>() {
            @Override
            public void onSuccess(ResponseModel.TradeSwitch tradeSwitch) {
                Logger.debug("请求结果：" + tradeSwitch);

                if (tradeSwitch != null) {
                    callback.onTradeSwitch(tradeSwitch);
                } else {
                    callback.onError("请求结果为空");
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                Logger.debug("请求结果：" + "errCode：" + errCode + " errMsg：" + errMsg);

                callback.onError(errMsg);
                callback.onMessage(errCode);
            }
        });
    }


}

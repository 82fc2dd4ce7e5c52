/*
 * Runs two server requests for the logged-in merchant, each stamped with the merchant id and token
 * read from the app-wide value store at call time. Both follow the same sequence: build the
 * request, show a progress dialog, send it through the shared ApiClient, then dismiss the dialog
 * on success or error before calling back into the view. The view is therefore notified only after
 * the dialog is gone. No state is kept between calls beyond the context and view given to the
 * constructor.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.contract.AccountMoneyPresenter;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

/**
 * 账户金额查询及银行卡信息校验
 */

public final class AccountPresenter3 implements AccountMoneyPresenter {
    private AccountMoneyView callback;
    private Context context;

    public AccountPresenter3(Context context, AccountMoneyView callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The account type goes out as its decimal text, so 1 becomes "1". A successful reply is cast
     * to the account-money response type; any other response subtype would throw
     * ClassCastException before the view is called.
     */
    @Override
    public void loadAccountMoney(int accountType) {
        String mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        String tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        ApiClient client = ApiClient.getInstance();
        RequestModel.AccountMoneyData request = new RequestModel.AccountMoneyData();
        request.setMercId(mercId);
        request.setTOKEN_ID(tokenId);
        request.setSetType(String.valueOf(accountType));

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        client.send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.dismissProgressDialog();
                ResponseModel.AccountMoneyData data = (ResponseModel.AccountMoneyData) appServerResponseModel;
                callback.onAccountMoneyData(data);
            }

            @Override
            public void onError(String errType, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                callback.onAccountMoneyError(errorMessage);
            }
        });
    }

    /**
     * Sends the card id and card number with the account type so the card can be checked. On
     * success only onAccountMoneyStart fires, and the reply body is not handed on. A failure goes
     * to the warning callback, not the error callback that loadAccountMoney uses.
     */
    @Override
    public void queryAccountMoney(int accountType, String cardId, String cardNo) {
        String mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        String tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        ApiClient client = ApiClient.getInstance();
        RequestModel.RealCardInfoCheck request = new RequestModel.RealCardInfoCheck();
        request.setMercId(mercId);
        request.setTOKEN_ID(tokenId);
        request.setSetType(String.valueOf(accountType));
        request.setCardId(cardId);
        request.setCardNo(cardNo);

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        client.send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.dismissProgressDialog();
                ResponseModel.RealCardInfoCheck check = (ResponseModel.RealCardInfoCheck) appServerResponseModel;
                callback.onAccountMoneyStart();
            }

            @Override
            public void onError(String errType, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                callback.onAccountMoneyWarning(errorMessage);
            }
        });
    }
}

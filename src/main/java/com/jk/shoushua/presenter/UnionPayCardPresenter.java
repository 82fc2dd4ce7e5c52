/*
 * Two server calls for binding a UnionPay bank card. Each is wrapped in a progress dialog that is
 * dismissed on either outcome before the view is told. Neither success path passes the reply body
 * on; the view only learns that the call succeeded.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.contract.UnionPayPresenter;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

/**
 * 银联卡绑定
 */

public class UnionPayCardPresenter implements UnionPayPresenter {
    private Context context;
    private UnionPayView callback;

    public UnionPayCardPresenter(Context context, UnionPayView callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Sends only the merchant id and token, read from the app-wide store at call time. Success
     * calls onUnionPayStart and failure calls onUnionPayError.
     */
    @Override
    public void startUnionPay() {
        String mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        String tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        ApiClient client = ApiClient.getInstance();
        RequestModel.UnionPayBankCard request = new RequestModel.UnionPayBankCard();
        request.setMERC_ID(mercId);
        request.setTOKEN_ID(tokenId);

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        client.send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.dismissProgressDialog();
                callback.onUnionPayStart();
            }

            @Override
            public void onError(String errType, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                callback.onUnionPayError(errorMessage);
            }
        });
    }

    @Override
    public void stopUnionPay() {

    }

    /**
     * The caller builds the whole bind request, including any token or merchant id; this method
     * adds nothing to it. Failures go to onUnionPayWarning, not the error callback that
     * startUnionPay uses.
     */
    @Override
    public void bindUnionPayCard(RequestModel.UnionPayBankCardBind request) {
        ApiClient client = ApiClient.getInstance();

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        client.send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.dismissProgressDialog();
                callback.onUnionPayBound();
            }

            @Override
            public void onError(String errType, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                callback.onUnionPayWarning(errorMessage);
            }
        });
    }
}

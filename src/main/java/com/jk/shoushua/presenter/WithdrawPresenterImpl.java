/*
 * Submits a withdrawal to the server. The caller's WithDrawRequest supplies the type, amount and
 * card, while the merchant id and token come from the app-wide store. A progress dialog covers the
 * call and is dismissed before the view hears of success or failure.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.WithDrawRequest;
import com.jk.shoushua.contract.WithdrawPresenter.WithdrawView;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

/**
 * 提现
 */

public final class WithdrawPresenterImpl implements com.jk.shoushua.contract.WithdrawPresenter {
    private WithdrawView callback;
    private Context context;

    public WithdrawPresenterImpl(Context context, WithdrawView callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void submitWithdraw(WithDrawRequest withDrawRequest) {
        ApiClient client = ApiClient.getInstance();
        String mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        String tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        RequestModel.WithDrawSettlement request = new RequestModel.WithDrawSettlement();
        request.setMercId(mercId);
        request.setTOKEN_ID(tokenId);
        // The withdrawal type is sent as its decimal text. The amount and card fields are passed
        // through as given, with no range or format check here.
        request.setSetType(String.valueOf(withDrawRequest.getWithDraw_Type()));
        request.setSetAmt(withDrawRequest.getWithDraw_Amount());
        request.setCardId(withDrawRequest.getBank_Card_ID());
        request.setCardNo(withDrawRequest.getBank_Card_Num());

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        client.send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.dismissProgressDialog();
                // The reply is cast but not passed on; the view only learns through
                // onWithdrawStart that the call succeeded. A reply of another subtype would throw
                // ClassCastException first.
                ResponseModel.WithDrawSettlement withDrawSettlement = (ResponseModel.WithDrawSettlement) appServerResponseModel;
                callback.onWithdrawStart();
            }

            @Override
            public void onError(String errType, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                callback.onWithdrawError(errorMessage);
            }
        });
    }
}

/*
 * Sends a balance withdrawal request for a merchant id and token through ApiClient and passes the
 * typed result or the error back to the view.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.contract.BalanceWithdrawPresenter;
import com.jk.shoushua.contract.BalanceWithdrawPresenter.BalanceWithdrawView;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;

public class BalanceQueryPresenter implements BalanceWithdrawPresenter {
    private Context context;
    private BalanceWithdrawView listener;

    public BalanceQueryPresenter(Context context, BalanceWithdrawView listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void withdrawBalance(String mercId, String tokenId) {
        RequestModel.BalanceWithDraws request = new RequestModel.BalanceWithDraws();
        request.setMercId(mercId);
        request.setTOKEN_ID(tokenId);
        // A null success response produces no callback; a non-null one is cast to
        // BalanceWithDraws, so this request expects that response subtype.
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (responseModel != null) {
                    ResponseModel.BalanceWithDraws balanceWithDraws = (ResponseModel.BalanceWithDraws) responseModel;
                    listener.onBalanceWithdraw(balanceWithDraws);
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // The view receives the message before the code, the reverse of onError's
                // parameter order.
                listener.onBalanceWithdrawError(errMsg, errCode);
            }

        });
    }
}

/*
 * Pays a sub-order from the merchant's balance with the pay password. The full BalancePay
 * response, or the error, is passed to a BalancePayView. Each call builds one request and sends it
 * through the shared ApiClient.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.contract.BalancePayPresenter;
import com.jk.shoushua.contract.BalancePayPresenter.BalancePayView;

public class BalancePayController implements BalancePayPresenter {
    private Context context;
    private BalancePayView listener;

    public BalancePayController(Context context, BalancePayView listener) {
        this.context = context;
        this.listener = listener;
    }
    /**
     * All five arguments go into the request unchanged. Nothing is validated locally, so an empty
     * password is still sent to the server.
     */
    @Override
    public  void payByBalance(String subPayOrderNo, String payPassword, String payBalanceType, String mercId, String tokenId){
        final RequestModel.BalancePay request = new RequestModel.BalancePay();
        request.setSubPayOrderNo(subPayOrderNo);
        request.setTOKEN_ID(tokenId);
        request.setMercId(mercId);
        request.setPayBalanceType(payBalanceType);
        request.setPayPassword(payPassword);

        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                // A null success response is dropped without any view callback.
                if(response != null){
                    ResponseModel.BalancePay data = (ResponseModel.BalancePay)response;
                    listener.onBalancePay(data);
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                // The message is passed first and the error code second, the reverse of this
                // callback's own parameter order.
                listener.onBalancePayError(message, errorCode);
            }
        });
    }
}

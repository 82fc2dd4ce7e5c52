/*
 * Sends a request to set a payment password and reports the outcome to the view. The token and
 * merchant id come from the caller, not from the app-wide store, and no progress dialog is shown.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.contract.AddPayPasswordPresenter;
import com.jk.shoushua.util.ApiClient;

/**
 * 设置支付密码
 */

public class PayPasswordAddPresenter implements AddPayPasswordPresenter {

    private AddPayPasswordView callback;
    private Context context;

    public PayPasswordAddPresenter(Context context, AddPayPasswordView callback) {
        this.context = context;
        this.callback = callback;

    }

    /**
     * This method does not compare payPwd with confirmPayPwd; both are placed in the request side
     * by side.
     */
    @Override
    public void addPayPassword(String tokenId, String mercId, String payPwd, String confirmPayPwd) {
        ApiClient client = ApiClient.getInstance();
        RequestModel.AddPayPassword request = new RequestModel.AddPayPassword();
        request.setTOKEN_ID(tokenId);
        request.setMercId(mercId);
        request.setPayPassword(payPwd);
        request.setConfirmPayPwd(confirmPayPwd);

        client.send(request, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel appServerResponseModel) {

                // A null success reply calls neither view method. On error, the message is passed
                // before the error type, the reverse of the order onError receives them.
                if (appServerResponseModel != null) {
                    ResponseModel.AddPayPassword data = (ResponseModel.AddPayPassword) appServerResponseModel;
                    callback.onPayPasswordAdded(data);
                }
            }

            @Override
            public void onError(String errType, String errorMessage) {
                callback.onAddPayPasswordError(errorMessage, errType);
            }
        });
    }
}

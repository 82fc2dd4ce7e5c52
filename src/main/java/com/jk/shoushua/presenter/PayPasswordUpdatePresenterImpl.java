/*
 * Sends a payment-password change and reports the outcome to the view. The token and merchant id
 * come from the caller, and no progress dialog is shown.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.contract.PayPasswordUpdatePresenter.PayPasswordUpdateView;
import com.jk.shoushua.util.ApiClient;

/**
 * 修改支付密码
 */

public class PayPasswordUpdatePresenterImpl implements com.jk.shoushua.contract.PayPasswordUpdatePresenter {

    private PayPasswordUpdateView callback;
    private Context context;

    public PayPasswordUpdatePresenterImpl(Context context, PayPasswordUpdateView callback) {
        this.context = context;
        this.callback = callback;

    }

    /**
     * The old password fills the request's pay-password field, and the new password and its
     * confirmation go into their own fields. This method does not compare the new password with
     * its confirmation.
     */
    @Override
    public void updatePayPassword(String tokenId, String mercId, String oldPwd, String newPwd, String confirmPwd) {
        ApiClient client = ApiClient.getInstance();
        RequestModel.UpdatePayPassword request = new RequestModel.UpdatePayPassword();
        request.setTOKEN_ID(tokenId);
        request.setMercId(mercId);
        request.setPayPassword(oldPwd);
        request.setNewPayPwd(newPwd);
        request.setConfirmNewPayPwd(confirmPwd);

        client.send(request, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel appServerResponseModel) {
                // A null success reply calls neither view method. Errors pass the message first
                // and the error type second.
                if (appServerResponseModel != null) {
                    ResponseModel.UpdatePayPassword data = (ResponseModel.UpdatePayPassword) appServerResponseModel;
                    callback.onPayPasswordUpdated(data);
                }
            }

            @Override
            public void onError(String errType, String errorMessage) {
                callback.onPayPasswordUpdateError(errorMessage, errType);
            }
        });
    }
}

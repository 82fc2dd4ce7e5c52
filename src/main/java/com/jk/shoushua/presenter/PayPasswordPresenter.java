/*
 * Asks whether a pay password is set for the given merchant id and token, both supplied by the
 * caller, and forwards the typed reply or the error to the PayPasswordView.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;

public class PayPasswordPresenter implements com.jk.shoushua.contract.PayPasswordPresenter {
    private Context context;
    private PayPasswordView callback;

    public PayPasswordPresenter(Context mContext, com.jk.shoushua.contract.PayPasswordPresenter.PayPasswordView mCallback) {
        context = mContext;
        callback = mCallback;
    }

    @Override
    public void queryPayPasswordSet(String mercId, String TokenId) {
        RequestModel.IsSetPayPassword isSetPayPassword = new RequestModel.IsSetPayPassword();
        isSetPayPassword.setMercId(mercId);
        isSetPayPassword.setTOKEN_ID(TokenId);
        ApiClient.getInstance().send(isSetPayPassword, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel result) {
                if (result != null) {
                    // The cast assumes the IsSetPayPassword subtype; a null reply calls no
                    // callback at all.
                    ResponseModel.IsSetPayPassword status = (ResponseModel.IsSetPayPassword) result;
                    callback.onPayPasswordStatus(status);

                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // Error text and code go together to one method, message first.
                callback.onPayPasswordError(errMsg, errCode);

            }

        });

    }

}

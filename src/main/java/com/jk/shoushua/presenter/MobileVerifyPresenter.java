/*
 * Checks a phone number with the server under a progress dialog, then reports the typed reply or
 * an error message to the view. verifyMobile opens the dialog before sending. Both callback paths
 * close it before calling the view, so the dialog is gone by the time the view reacts.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

public final class MobileVerifyPresenter implements com.jk.shoushua.contract.MobileVerifyPresenter {
    private Context context;
    private MobileVerifyView view;

    public MobileVerifyPresenter(Context context, MobileVerifyView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void verifyMobile(String phoneNO) {
        RequestModel.MobileNOVerify req = new RequestModel.MobileNOVerify();
        req.setPhoneNO(phoneNO);

        // Each path below dismisses this dialog; a new exit path added to the callback must do the
        // same.
        DialogHelper.showProgressDialog(context,context.getResources().getString(R.string.operation_ing));
        ApiClient.getInstance().send(req, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel data) {
                DialogHelper.dismissProgressDialog();
                if (data != null) {
                    // The callback is typed to the server base model, so this cast relies on
                    // ApiClient returning the MobileNOVerify subtype for this request.
                    ResponseModel.MobileNOVerify dataMobileNOVerify = (ResponseModel.MobileNOVerify) data;
                    view.onMobileVerified(dataMobileNOVerify);

                }else{
                    // A null reply becomes an error instead of being ignored, so every success
                    // callback ends in exactly one of the view's two methods.
                    view.onMobileVerifyError("Empty response from server");
                }
            }

            @Override
            public void onError(String encryptErrorCode, String encryptMessage) {
                DialogHelper.dismissProgressDialog();
                view.onMobileVerifyError(encryptMessage);
            }
        });
    }
}

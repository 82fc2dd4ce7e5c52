/*
 * Sends a password change request and hands the server's reply to the view. The request carries
 * the phone number, the old password and the new password entered twice. This class compares none
 * of the values; they are copied into the request as given. Replies arrive through ApiClient's
 * callback as either a typed result or an error message and code.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;

public class DrawPasswordPresenter implements com.jk.shoushua.contract.DrawPasswordPresenter {
    private Context context;
    private DrawPasswordView view;

    public DrawPasswordPresenter(Context context, DrawPasswordView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void submitDrawPassword(String TOKEN_ID, String phoneNO, String OLDPASS, String NEWPASS, String RENEWPASS) {
        RequestModel.DrawPassWord req = new RequestModel.DrawPassWord();
        req.setTOKEN_ID(TOKEN_ID);
        req.setPhoneNO(phoneNO);
        req.setOLDPASS(OLDPASS);
        req.setNEWPASS(NEWPASS);
        req.setRENEWPASS(RENEWPASS);

        ApiClient.getInstance().send(req, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {


                // A null reply is dropped without any view call, so the view hears nothing in that
                // case.
                if (data != null) {
                    ResponseModel.DrawPassWord dataDrawPassWord = (ResponseModel.DrawPassWord) data;

                    view.onDrawPasswordResult(dataDrawPassWord);
                }
            }

            @Override
            public void onError(String encryptErrorCode, String encryptMessage) {
                // Both the message and the code reach the view, message first, so the view can
                // branch on the code.
                view.onDrawPasswordError(encryptMessage,encryptErrorCode);
            }
        });
    }
}

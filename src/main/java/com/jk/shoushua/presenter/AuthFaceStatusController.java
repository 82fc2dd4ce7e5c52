/*
 * Asks the server for a person's face-authentication status and reports the returned code to a
 * ReceiptView. queryFaceAuthStatus packs its four inputs into one request and sends it through the
 * shared ApiClient. On success, RETURNCODE goes to onFaceAuthStatus. On error, the error code goes
 * to onFaceAuthStatusError. A null success response reaches neither method.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.contract.ReceiptPresenter;

public class AuthFaceStatusController implements ReceiptPresenter {
    private Context context;
    private ReceiptPresenter.ReceiptView listener;



    public AuthFaceStatusController(Context context, ReceiptPresenter.ReceiptView listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void queryFaceAuthStatus(String name, String idCard,String tockenId,String mercId) {
        // Name, ID card, merchant id and token are copied into the request unchanged, with no
        // check for null or empty values.
        final RequestModel.GetAuthFaceStatus request = new RequestModel.GetAuthFaceStatus();
        request.setIdCard(idCard);
        request.setMercId(mercId);
        request.setName(name);
        request.setTOKEN_ID(tockenId);

        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                Logger.infoWithTag("AuthFaceStatus"," "+response);
                // A null response is only logged, so the view gets no callback at all. The cast
                // assumes ApiClient returns a GetAuthFaceStatus for this request.
                if(response != null){
                    ResponseModel.GetAuthFaceStatus data = (ResponseModel.GetAuthFaceStatus)response;
                    Logger.infoWithTag("AuthFaceStatus", "AuthFaceStatus: " + data.getRETURNCODE() + "  " + data.getRETURNCON());
                    listener.onFaceAuthStatus(data.getRETURNCODE());
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                Logger.infoWithTag("AuthFaceStatus", "AuthFaceStatus: " + errorCode + "  " + message);
                // Only the error code reaches the view; the message stays in the log.
                listener.onFaceAuthStatusError(errorCode);
            }
        });
    }

}

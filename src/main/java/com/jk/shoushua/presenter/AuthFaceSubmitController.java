/*
 * Uploads a face image code with the holder's name, ID card, merchant id and token, and hands the
 * server's answer to a TransferView. The ApiClient callback decides the outcome. A non-null
 * success response yields onFaceAuthSubmitted with RETURNCODE. An error yields
 * onFaceAuthSubmitError with both code and message. A null success response yields nothing.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.contract.TransferPresenter;

public class AuthFaceSubmitController  implements TransferPresenter {
    private Context context;
    private TransferPresenter.TransferView listener;

    public AuthFaceSubmitController(Context context, TransferPresenter.TransferView listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void submitFaceAuth(String tockenId, String mercId,String name,String idCard,String faceImgCode) {
        // faceImgCode is sent exactly as given; it is not encoded or checked here.
        final RequestModel.SubmitAuthFaceData request = new RequestModel.SubmitAuthFaceData();
        request.setTOKEN_ID(tockenId);
        request.setMercId(mercId);
        request.setName(name);
        request.setIdCard(idCard);
        request.setFaceImgCode(faceImgCode);

        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                Logger.infoWithTag("AuthFaceResult"," "+response);
                // A null response ends here without telling the view. Otherwise the cast relies on
                // the response to a SubmitAuthFaceData request being a SubmitAuthFaceData.
                if(response != null){
                    ResponseModel.SubmitAuthFaceData data = (ResponseModel.SubmitAuthFaceData)response;
                    Logger.infoWithTag("AuthFaceStatus", "AuthFaceStatus: " + data.getRETURNCODE() + "  " + data.getRETURNCON());
                    listener.onFaceAuthSubmitted(data.getRETURNCODE());
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                Logger.infoWithTag("AuthFaceStatus", "AuthFaceStatus: " + errorCode + "  " + message);
                // The error code and the message are both passed on, code first.
                listener.onFaceAuthSubmitError(errorCode, message);
            }
        });
    }


}

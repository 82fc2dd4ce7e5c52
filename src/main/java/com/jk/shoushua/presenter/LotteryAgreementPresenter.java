/*
 * Sends a merchant's agreement flag for the lottery system and gives the reply to the view.
 * joinLotterySystem copies its three arguments into the request, and ApiClient answers through one
 * of two callback methods. A non-null reply is cast and passed on; an error passes both message
 * and code.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;

/**
 * 加入开启彩票系统
 */

public class LotteryAgreementPresenter implements com.jk.shoushua.contract.LotterySystemPresenter {
    private Context context;
    private LotterySystemView view;

    public LotteryAgreementPresenter(Context context, LotterySystemView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void joinLotterySystem(String TOKEN_ID, String mercID, String agreeFlag) {
        // agreeFlag is not checked here; whatever string the caller passes is sent unchanged.
        RequestModel.InLotterySystem req = new RequestModel.InLotterySystem();
        req.setTOKEN_ID(TOKEN_ID);
        req.setMercId(mercID);
        req.setAgreeFlag(agreeFlag);

        ApiClient.getInstance().send(req, new ApiClient.ResponseCallback<ResponseModel>() {

            @Override
            public void onSuccess(ResponseModel data) {
                // A null reply is dropped without calling the view.
                if (data != null) {
                    ResponseModel.InLotterySystem dataInLotterySystem = (ResponseModel.InLotterySystem) data;

                    view.onLotterySystemJoined(dataInLotterySystem);
                }
            }

            @Override
            public void onError(String encryptErrorCode, String encryptMessage) {
                view.onLotterySystemError(encryptMessage,encryptErrorCode);
            }
        });
    }
}

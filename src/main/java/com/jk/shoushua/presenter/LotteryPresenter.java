/*
 * Asks the server for the lottery switch with a token supplied by the caller, not read from the
 * session, and passes the typed reply or the error to the LotterySwitchView.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.contract.LotterySwitchPresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;

public class LotteryPresenter implements LotterySwitchPresenter {
    private Context context;
    private LotterySwitchView callback;

    public LotteryPresenter(Context mContext, LotterySwitchView mCallback) {
        context = mContext;
        callback = mCallback;
    }

    @Override
    public void loadLotterySwitch(String tokenId) {
        RequestModel.GetLotterySwitch getLotterySwitch = new RequestModel.GetLotterySwitch();
        getLotterySwitch.setTOKEN_ID(tokenId);
        ApiClient.getInstance().send(getLotterySwitch, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel result) {
                // A null reply ends here with no callback, so the view hears nothing for that
                // request.
                if (result != null) {
                    ResponseModel.GetLotterySwitch lotterySwitch = (ResponseModel.GetLotterySwitch) result;
                    callback.onLotterySwitch(lotterySwitch);

                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // Message first and code second, in the single error callback.
                callback.onLotteryError(errMsg, errCode);

            }

        });
    }

}

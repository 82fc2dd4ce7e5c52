package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface LotterySystemPresenter {
    /**
     * tokenId, mercId and agreeFlag in that order, all Strings.
     */
    void joinLotterySystem(String tokenId, String mercId, String agreeFlag);

    interface LotterySystemView {
        void onLotterySystemJoined(ResponseModel.InLotterySystem response);

        void onLotterySystemError(String message, String status);
    }
}

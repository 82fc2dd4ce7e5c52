package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface LotterySystemPresenter {
    /**
     * phone, portrait and realName in that order, all Strings.
     */
    void joinLotterySystem(String phone, String portrait, String realName);

    interface LotterySystemView {
        void onLotterySystemJoined(ResponseModel.InLotterySystem response);

        void onLotterySystemError(String message, String status);
    }
}

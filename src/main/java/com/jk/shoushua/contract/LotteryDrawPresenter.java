package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface LotteryDrawPresenter {
    /**
     * type comes before date. The date is a String whose format this contract does not fix.
     */
    void queryLotteryDraw(String type, String date);

    interface LotteryDrawView {
        void onLotteryDraw(ResponseModel.QueryLotteryDraw response);

        void onLotteryDrawError(String message, String status);
    }
}

package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface LotteryDrawPresenter {
    /**
     * mercId comes before tokenId. Both are Strings, so a swap compiles.
     */
    void queryLotteryDraw(String mercId, String tokenId);

    interface LotteryDrawView {
        void onLotteryDraw(ResponseModel.QueryLotteryDraw response);

        void onLotteryDrawError(String message, String status);
    }
}

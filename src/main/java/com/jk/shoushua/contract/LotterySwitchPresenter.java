/*
 * Loads the lottery switch for a token id, answered by a GetLotterySwitch response or by a message
 * with a status String.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface LotterySwitchPresenter {
    void loadLotterySwitch(String tokenId);

    interface LotterySwitchView {
        void onLotterySwitch(ResponseModel.GetLotterySwitch response);

        void onLotteryError(String message, String status);
    }
}

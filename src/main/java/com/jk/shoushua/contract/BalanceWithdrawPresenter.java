package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface BalanceWithdrawPresenter {
    /**
     * The merchant id comes before the token id.
     */
    void withdrawBalance(String mercId, String tokenId);

    interface BalanceWithdrawView {
        void onBalanceWithdraw(ResponseModel.BalanceWithDraws response);

        void onBalanceWithdrawError(String message, String status);
    }
}

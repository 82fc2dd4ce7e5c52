package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface BalanceWithdrawPresenter {
    /**
     * The request body is passed as a ready-made String next to the password.
     */
    void withdrawBalance(String withdrawPassword, String requestBody);

    interface BalanceWithdrawView {
        void onBalanceWithdraw(ResponseModel.BalanceWithDraws response);

        void onBalanceWithdrawError(String message, String status);
    }
}

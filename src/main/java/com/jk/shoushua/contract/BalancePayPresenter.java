package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface BalancePayPresenter {
    /**
     * The amount, encrypted data, card id, account and password are all Strings. The amount is not
     * parsed here.
     */
    void payByBalance(String freezeAmount, String encrypteData, String cardid, String selectAccount, String password);

    interface BalancePayView {
        void onBalancePay(ResponseModel.BalancePay response);

        void onBalancePayError(String message, String status);
    }
}

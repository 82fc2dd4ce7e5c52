package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface BalancePayPresenter {
    /**
     * The sub-order number, payment password, balance type, merchant id and token id are all
     * Strings.
     */
    void payByBalance(String subPayOrderNo, String payPassword, String payBalanceType, String mercId, String tokenId);

    interface BalancePayView {
        void onBalancePay(ResponseModel.BalancePay response);

        void onBalancePayError(String message, String status);
    }
}

package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface AccountMoneyPresenter {
    /**
     * accountType is an int. queryAccountMoney adds the card id and card number as Strings.
     */
    void loadAccountMoney(int accountType);

    void queryAccountMoney(int accountType, String cardId, String cardNo);

    interface AccountMoneyView {
        void onAccountMoneyStart();

        void onAccountMoneyData(ResponseModel.AccountMoneyData response);

        void onAccountMoneyError(String message);

        void onAccountMoneyWarning(String message);
    }
}

package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface AccountMoneyPresenter {
    /**
     * page is an int. queryAccountMoney adds the start and end dates as Strings, start before end.
     */
    void loadAccountMoney(int page);

    void queryAccountMoney(int page, String startDate, String endDate);

    interface AccountMoneyView {
        void onAccountMoneyStart();

        void onAccountMoneyData(ResponseModel.AccountMoneyData response);

        void onAccountMoneyError(String message);

        void onAccountMoneyWarning(String message);
    }
}

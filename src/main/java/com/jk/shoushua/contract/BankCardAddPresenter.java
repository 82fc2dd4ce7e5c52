/*
 * Passes a RequestModel.BankCardAdd to the presenter, and the view is told of a start or a failure
 * message.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.RequestModel;

public interface BankCardAddPresenter {
    void addBankCard(RequestModel.BankCardAdd request);

    interface BankCardAddView {
        void onBankCardAddStart();

        void onBankCardAddError(String message);
    }
}

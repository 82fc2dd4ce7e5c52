/*
 * Submits four account and card Strings, and the view gets a single result message.
 */
package com.jk.shoushua.contract;

public interface BankInfoPresenter {
    void submitBankInfo(String bankAccount, String account, String cardId, String cardType);

    interface BankInfoView {
        void onBankInfoResult(String message);
    }
}

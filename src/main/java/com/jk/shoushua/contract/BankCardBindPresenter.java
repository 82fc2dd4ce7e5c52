/*
 * Bind and unbind both take a ResponseModel.BindBankCard. Results come back to the view as a
 * BankCardList or through one of several message-only callbacks.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface BankCardBindPresenter {
    void startBindCard();

    void bindBankCard(ResponseModel.BindBankCard card);

    void unbindBankCard(ResponseModel.BindBankCard card);

    interface BankCardBindView {
        void onBindCardStart();

        void onBankCardList(ResponseModel.BankCardList response);

        void onBindCardError(String message);

        void onBindCardDone();

        void onBindCardWarning(String message);

        void onBindCardInfo(String message);
    }
}

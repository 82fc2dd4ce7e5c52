/*
 * Declares four load requests with no arguments, and a nested AccountCallback that returns their
 * results: one typed ResponseModel value per load, plus separate message and error strings.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface AccountView {
    void loadAccountAmount();
    void loadAccountProfile();
    void loadAuthStatus();
    void loadTradeSwitch();

    interface AccountCallback {
        void onAccountProfile(ResponseModel.AccountProfile profile);
        void onAccountAmount(ResponseModel.AccountAmount amount);
        void onAuthStatus(ResponseModel.AuthStatus status);
        void onTradeSwitch(ResponseModel.TradeSwitch status);
        void onMessage(String message);
        void onError(String message);
    }
}

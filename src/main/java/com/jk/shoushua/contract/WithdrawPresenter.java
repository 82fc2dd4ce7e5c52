/*
 * Submits a WithDrawRequest, and the view hears a start or an error message.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.WithDrawRequest;

public interface WithdrawPresenter {
    void submitWithdraw(WithDrawRequest request);

    interface WithdrawView {
        void onWithdrawStart();

        void onWithdrawError(String message);
    }
}

/*
 * Starts and stops a union-pay flow and binds a card from a RequestModel.UnionPayBankCardBind. The
 * view gets start, bound and done callbacks, plus error, warning and info messages.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.RequestModel;

public interface UnionPayPresenter {
    void startUnionPay();

    void bindUnionPayCard(RequestModel.UnionPayBankCardBind request);

    void stopUnionPay();

    interface UnionPayView {
        void onUnionPayStart();

        void onUnionPayError(String message);

        void onUnionPayBound();

        void onUnionPayWarning(String message);

        void onUnionPayDone();

        void onUnionPayInfo(String message);
    }
}

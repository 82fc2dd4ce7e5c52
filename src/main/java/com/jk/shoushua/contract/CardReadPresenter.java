package com.jk.shoushua.contract;

public interface CardReadPresenter {
    /**
     * The bank password travels as a plain String after the order number.
     */
    void readCard(String cardNo, String signature, String orderNo, String bankPassword);

    interface CardReadView {
        void onCardReadStart();

        void onCardReadError(String message);
    }
}

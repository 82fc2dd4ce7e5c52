package com.jk.shoushua.contract;

public interface ReceiptPresenter {
    /**
     * Four String parameters, in this order: name, ID card number, token id, merchant id.
     */
    void queryFaceAuthStatus(String name, String idCard, String tokenId, String mercId);

    interface ReceiptView {
        void onFaceAuthStatus(String message);

        void onFaceAuthStatusError(String message);
    }
}

package com.jk.shoushua.contract;

public interface ReceiptPresenter {
    /**
     * Four String parameters, in this order: card number, tag, caller id, caller name.
     */
    void printReceipt(String cardNo, String tag, String callerId, String callerName);

    interface ReceiptView {
        void onReceiptPrinted(String message);

        void onReceiptError(String message);
    }
}

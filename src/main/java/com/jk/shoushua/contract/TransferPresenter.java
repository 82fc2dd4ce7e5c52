package com.jk.shoushua.contract;

public interface TransferPresenter {
    /**
     * Five Strings in a fixed order, with the payment password third. A swap still compiles.
     */
    void submitTransfer(String accountNo, String collect, String payPassword, String remitter, String remitterBelongBank);

    interface TransferView {
        void onTransferResult(String message);

        void onTransferError(String message, String status);
    }
}

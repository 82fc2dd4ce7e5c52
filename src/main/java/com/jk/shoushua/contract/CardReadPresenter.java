package com.jk.shoushua.contract;

public interface CardReadPresenter {
    /**
     * The token id, the reason, the device serial number and the merchant id, all Strings.
     */
    void unbindDevice(String tokenId, String applyReason, String factSn, String mercId);

    interface CardReadView {
        void onDeviceUnbound();

        void onDeviceUnbindError(String message);
    }
}

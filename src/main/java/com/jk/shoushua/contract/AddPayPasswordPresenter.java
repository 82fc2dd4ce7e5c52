package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface AddPayPasswordPresenter {
    /**
     * The token and merchant ids come first, then the payment password and its confirmation, all
     * Strings.
     */
    void addPayPassword(String tokenId,
                        String mercId,
                        String payPassword,
                        String confirmPayPassword);

    interface AddPayPasswordView {
        void onPayPasswordAdded(ResponseModel.AddPayPassword response);

        void onAddPayPasswordError(String message, String status);
    }
}

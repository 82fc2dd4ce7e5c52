package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface PayPasswordPresenter {
    /**
     * Takes the merchant id and the token id as two separate Strings, in that order.
     */
    void queryPayPasswordSet(String mercId, String tokenId);

    interface PayPasswordView {
        void onPayPasswordStatus(ResponseModel.IsSetPayPassword response);

        /**
         * Failures carry a code string next to the message. Success instead gets the whole
         * response object.
         */
        void onPayPasswordError(String message, String code);
    }
}

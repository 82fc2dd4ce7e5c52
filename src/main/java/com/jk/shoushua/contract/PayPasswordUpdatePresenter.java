package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface PayPasswordUpdatePresenter {
    /**
     * Five String parameters: the token and merchant ids, then the old payment password, the new one
     * and its confirmation. Keep the argument order exactly.
     */
    void updatePayPassword(String tokenId,
                           String mercId,
                           String oldPayPassword,
                           String newPayPassword,
                           String confirmNewPayPassword);

    interface PayPasswordUpdateView {
        void onPayPasswordUpdated(ResponseModel.UpdatePayPassword response);

        /**
         * A status string accompanies the message on failure.
         */
        void onPayPasswordUpdateError(String message, String status);
    }
}

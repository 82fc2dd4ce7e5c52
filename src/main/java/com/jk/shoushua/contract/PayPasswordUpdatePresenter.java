package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface PayPasswordUpdatePresenter {
    /**
     * Five String parameters. The captcha sits between the account number and the confirmation, so
     * keep the argument order exactly.
     */
    void updatePayPassword(String accountNo,
                           String captcha,
                           String confirmPassword,
                           String phone,
                           String shopCode);

    interface PayPasswordUpdateView {
        void onPayPasswordUpdated(ResponseModel.UpdatePayPassword response);

        /**
         * A status string accompanies the message on failure.
         */
        void onPayPasswordUpdateError(String message, String status);
    }
}

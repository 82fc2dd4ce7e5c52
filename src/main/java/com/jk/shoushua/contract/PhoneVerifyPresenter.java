/*
 * Verifies a phone String, answered by a PhoneNOVerify response or an error message.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface PhoneVerifyPresenter {
    void verifyPhone(String phone);

    interface PhoneVerifyView {
        void onPhoneVerified(ResponseModel.PhoneNOVerify response);

        void onPhoneVerifyError(String message);
    }
}

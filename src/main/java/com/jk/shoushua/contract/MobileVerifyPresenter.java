/*
 * Verifies a mobile number String, answered by a MobileNOVerify response or an error message.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface MobileVerifyPresenter {
    void verifyMobile(String mobile);

    interface MobileVerifyView {
        void onMobileVerified(ResponseModel.MobileNOVerify response);

        void onMobileVerifyError(String message);
    }
}

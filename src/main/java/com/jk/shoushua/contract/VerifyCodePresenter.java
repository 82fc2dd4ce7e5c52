package com.jk.shoushua.contract;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;

public interface VerifyCodePresenter {
    /**
     * Both methods take the phone number, business type and channel number in that order;
     * checkVerifyCode adds the verification code. All are Strings, so a swap compiles.
     */
    void requestVerifyCode(String phone, String busineType, String channelNo);

    void checkVerifyCode(String phone, String busineType, String channelNo, String verifyCode);

    interface VerifyCodeView {
        void onVerifyCodeSent(ResponseModel.SendVerifyCode response);

        void onVerifyCodeError(String message);

        /**
         * Hands a RequestModel.VerifyCode back to the view, not only a response.
         */
        void onVerifyCodeRequest(RequestModel.VerifyCode request);
    }
}

/*
 * Registration and phone change each take a RequestModel and are answered by the matching
 * ResponseModel.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;

public interface RegisterPresenter {
    void startRegister();
    void doRegister(RequestModel.DoRegister request);
    void modifyPhone(RequestModel.ModifyPhone request);

    interface RegisterView {
        void onRegisterResult(ResponseModel.DoRegister response);
        void onModifyPhoneResult(ResponseModel.ModifyPhone response);
        void onRegisterError(String message);
        /**
         * Carries a success flag and a message together with the ModifyRecord response, rather
         * than having split success and error callbacks.
         */
        void onModifyRecord(boolean success, String message, ResponseModel.ModifyRecord response);
    }
}

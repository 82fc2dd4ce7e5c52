package com.jk.shoushua.contract;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;

public interface VerifyCodePresenter {
    /**
     * parentId comes first here but second in checkVerifyCode. Both are Strings, so a swap
     * compiles.
     */
    void requestVerifyCode(String parentId, String tag, String bankCode);

    void checkVerifyCode(String tag, String parentId, String accountName, String label);

    interface VerifyCodeView {
        void onVerifyCodeSent(ResponseModel.SendVerifyCode response);

        void onVerifyCodeError(String message);

        /**
         * Hands a RequestModel.VerifyCode back to the view, not only a response.
         */
        void onVerifyCodeRequest(RequestModel.VerifyCode request);
    }
}

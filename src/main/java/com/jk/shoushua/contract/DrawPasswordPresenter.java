package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface DrawPasswordPresenter {
    /**
     * Token id and phone number first, then the old password, the new one and its confirmation.
     */
    void submitDrawPassword(String tokenId, String phoneNo, String oldPassword, String newPassword, String confirmNewPassword);

    interface DrawPasswordView {
        void onDrawPasswordResult(ResponseModel.DrawPassWord response);

        void onDrawPasswordError(String message, String status);
    }
}

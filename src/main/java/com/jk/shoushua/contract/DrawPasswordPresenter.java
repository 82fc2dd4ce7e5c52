package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface DrawPasswordPresenter {
    /**
     * Old password first, then the new one and its confirmation, then terminal id and shop code.
     */
    void submitDrawPassword(String oldPassword, String drawPassword, String confirmPassword, String terminalId, String shopCode);

    interface DrawPasswordView {
        void onDrawPasswordResult(ResponseModel.DrawPassWord response);

        void onDrawPasswordError(String message, String status);
    }
}

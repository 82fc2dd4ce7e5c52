package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface AddPayPasswordPresenter {
    /**
     * The payment password and its confirmation come first, then shop code and area code, all
     * Strings.
     */
    void addPayPassword(String payPassword,
                        String confirmPassword,
                        String shopCode,
                        String areaCode);

    interface AddPayPasswordView {
        void onPayPasswordAdded(ResponseModel.AddPayPassword response);

        void onAddPayPasswordError(String message, String status);
    }
}

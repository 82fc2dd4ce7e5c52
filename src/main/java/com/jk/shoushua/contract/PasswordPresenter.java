/*
 * Covers registration and password update, each taking a RequestModel, plus a three-String
 * password check. The view sees start, an error message, and done.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.RequestModel;

public interface PasswordPresenter {
    void registerAccount(RequestModel.Register request);

    void checkPassword(String password, String confirmPassword, String oldPassword);

    void updatePassword(RequestModel.UpdatePassWord request);

    interface PasswordView {
        void onPasswordStart();

        void onPasswordError(String message);

        void onPasswordDone();
    }
}

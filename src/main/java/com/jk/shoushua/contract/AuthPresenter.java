/*
 * Declares eleven auth methods that take either no arguments or ResponseModel auth values.
 * AuthView has four callbacks; three take no arguments and one carries an error message.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface AuthPresenter {
    void startAuth();

    void submitAuth(ResponseModel.AccountProfile profile, ResponseModel.AuthStatus authStatus);

    void checkAuthStatus(ResponseModel.AuthStatus authStatus);

    void stopAuth();

    void updateAuthStatus(ResponseModel.AuthStatus authStatus);

    void refreshAuth();

    void openAuthPage();

    void closeAuthPage();

    void retryAuth();

    void cancelAuth();

    void finishAuth();

    interface AuthView {
        void onAuthStart();

        void onAuthError(String message);

        void onAuthDone();

        void onAuthReset();
    }
}

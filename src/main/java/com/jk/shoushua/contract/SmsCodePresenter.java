package com.jk.shoushua.contract;

public interface SmsCodePresenter {
    /**
     * Both arguments are Strings, so swapping user name and password still compiles. Keep this order
     * at call sites.
     */
    void login(String userName, String password);

    interface SmsCodeView {
        void onLoginSuccess();

        /**
         * On failure only a message reaches the view; no response object or status is passed.
         */
        void onLoginError(String message);
    }
}

package com.jk.shoushua.contract;

/**
 * 简单登录：失败时回调 SimpleLoginCallback
 */
public interface SimpleLoginContract {
    void onEventA();

    void onEventB();

    void onEventC();

    void onEventD();

    void onEventE();

    void onEventF();

    interface SimpleLoginCallback {
        void onError(String message);
    }
}

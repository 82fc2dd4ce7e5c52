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

    void onEventG();

    void onEventH();

    void onEventI();

    void onEventJ();

    void onEventK();

    interface SimpleLoginCallback {
        void onError(String message);
    }
}

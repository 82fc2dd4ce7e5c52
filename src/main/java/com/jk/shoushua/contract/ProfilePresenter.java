package com.jk.shoushua.contract;

public interface ProfilePresenter {
    /**
     * phoneNumber comes before faceValue. Both are Strings, so the order matters at every call site.
     */
    void orderPhoneRecharge(String phoneNumber, String faceValue);

    /**
     * Ordered and error are separate callbacks, and each carries text only.
     */
    interface ProfileView {
        void onPhoneRechargeOrdered(String message);

        void onPhoneRechargeError(String message);
    }
}

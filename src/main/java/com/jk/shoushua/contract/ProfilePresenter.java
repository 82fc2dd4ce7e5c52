package com.jk.shoushua.contract;

public interface ProfilePresenter {
    /**
     * phoneNumber comes before faceValue. Both are Strings, so the order matters at every call site.
     */
    void orderPhoneRecharge(String phoneNumber, String faceValue);

    /**
     * Saved and error are separate callbacks, and each carries text only.
     */
    interface ProfileView {
        void onProfileSaved(String message);

        void onProfileError(String message);
    }
}

package com.jk.shoushua.contract;

public interface ProfilePresenter {
    /**
     * accountName comes before address. Both are Strings, so the order matters at every call site.
     */
    void saveProfile(String accountName, String address);

    /**
     * Saved and error are separate callbacks, and each carries text only.
     */
    interface ProfileView {
        void onProfileSaved(String message);

        void onProfileError(String message);
    }
}

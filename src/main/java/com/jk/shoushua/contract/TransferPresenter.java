package com.jk.shoushua.contract;

public interface TransferPresenter {
    /**
     * Five Strings in a fixed order: token id, merchant id, name, ID card, face image code.
     */
    void submitFaceAuth(String tokenId, String mercId, String name, String idCard, String faceImgCode);

    interface TransferView {
        void onFaceAuthSubmitted(String message);

        void onFaceAuthSubmitError(String message, String status);
    }
}

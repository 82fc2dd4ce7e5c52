package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface SignatureUploadPresenter {
    /**
     * Same arguments as SignaturePresenter.uploadSignature: the file path first, then the
     * transaction number.
     */
    void uploadSignatureFile(String filePath, String txnNo);

    interface SignatureUploadView {
        void onUploadSuccess(ResponseModel.UploadSignature response);

        void onUploadError(String message);
    }
}

package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface SignatureUploadPresenter {
    /**
     * Same arguments as SignaturePresenter.uploadSignature: the signature data first, then the
     * terminal serial number.
     */
    void uploadSignatureFile(String signatureData, String terminalSn);

    interface SignatureUploadView {
        void onUploadSuccess(ResponseModel.UploadSignature response);

        void onUploadError(String message);
    }
}

/*
 * Handles saving a signature to a file path, uploading it with a terminal serial number, clearing,
 * opening and closing, and attaching or detaching a TradeDataModel. The view gets saved paths,
 * upload responses, trade data and message callbacks.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeDataModel;

public interface SignaturePresenter {
    /**
     * saveSignature takes a file path. uploadSignature takes the signature data, then the terminal
     * serial number.
     */
    void saveSignature(String filePath);

    void uploadSignature(String signatureData, String terminalSn);

    void clearSignature();

    /**
     * Attach and detach take the same TradeDataModel type, and onSignatureTrade hands one back to
     * the view.
     */
    void attachSignatureTrade(TradeDataModel data);

    void openSignature();

    void detachSignatureTrade(TradeDataModel data);

    void closeSignature();

    interface SignatureView {
        void onSignatureCleared();

        void onSignatureError(String message);

        void onSignatureTrade(TradeDataModel data);

        void onSignatureUploaded(ResponseModel.UploadSignature response);

        void onSignatureOpened();

        void onSignatureSaved(String filePath);

        void onSignatureWarning(String message);

        void onSignatureFailure(String message);
    }
}

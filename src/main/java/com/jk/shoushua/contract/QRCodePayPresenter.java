/*
 * Loads QR-code pay cards with no arguments, answered by a QRCodePayCardList or an error message.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface QRCodePayPresenter {
    void loadQRCodePayCards();

    interface QRCodePayView {
        void onQRCodePayCards(ResponseModel.QRCodePayCardList response);

        void onQRCodePayError(String message);
    }
}

package com.torrofen.devicelibrary.listener;

import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.OperationType;

/**
 * What a reader class reports to PosManager, which hands each event on to the app's
 * OuterJKPOSListener.POSListener with the device added.
 */
public interface InnerJKPOSListener {
    void onPosConnect(boolean isConnect);

    void onReadPosInfo(boolean isSuccess);

    void onPosDisConnected();

    void onPosSignIn(boolean signFlag);

    void onSwipeCardInfo(CardInfo cardInfo);

    void onIcCard();

    void onReadCardNumber(String result);

    void onTimeout(OperationType type);

    void onCalMac(String macResult);

    void onCalPinDes(String desResult);

    void onError(String errorMsg);
}

package com.torrofen.devicelibrary.listener;

import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.OperationType;

/**
 * The app's listeners. PosManager calls POSListener's methods by name on the main thread, so an
 * implementation must declare them itself.
 */
public interface OuterJKPOSListener {

    interface POSListener {
        void onPosConnect(boolean isConnect, PosDevice device);

        void onReadPosInfo(PosDevice device, boolean isSuccess);

        void onPosDisConnected(PosDevice device);

        void onPosSignIn(boolean isSuccess, PosDevice device);

        void onSwipeCardInfo(CardInfo cardInfo);

        void onReadCardNumber(String cardNumber, PosDevice device);

        void onTimeout(OperationType operationType, PosDevice device);

        void onCalMac(String mac, PosDevice device);

        void onCalPinDes(String pinBlock, PosDevice device);

        void onError(String errorMsg, PosDevice device);
    }

    interface BluetoothListener {
        void onBtOpen(boolean open);

        void onBtClosed(boolean isSuccess);

        void onBtStateChanged(int state);

        void onBtDiscoveryFinish();

        void onFoundPOSDevice(PosDevice device);
    }
}

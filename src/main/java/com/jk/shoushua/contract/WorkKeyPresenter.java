package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeDataModel;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;

/**
 * Combines device key handling with trade preparation. A WorkKey response is applied to a device
 * through signIn.
 */
public interface WorkKeyPresenter {
    void startWorkKey();
    void loadDeviceType(String message);

    /**
     * pin comes before cardNo. Both are Strings, so a swap compiles.
     */
    void calcPinBlock(String pin, String cardNo);

    void calcMac(TradeDataModel data);

    void connect(PosDevice device);

    void signIn(PosDevice device, ResponseModel.WorkKey response);

    void stopWorkKey();

    void requestWorkKey(String message);

    /**
     * startTransaction needs the device, while stopWorkKey and disconnect take no arguments.
     */
    void startTransaction(PosDevice device);

    void disconnect();

    /**
     * An implementer must provide every callback here, including the separate failure, warning,
     * info and notice text channels.
     */
    interface WorkKeyView {
        void onWorkKeyStart();

        void onDeviceType(ResponseModel.GetDeviceType response);

        void onWorkKeyFailure(String message);

        void onWorkKeyReady(ResponseModel.WorkKey response);

        void onWorkKeyDeviceEvent(CardInfo info, PosDevice device);

        void onWorkKeyDevice(PosDevice device);

        void onWorkKeyStop();

        void onWorkKeyWarning(String message);

        void onWorkKeyDeviceChanged(PosDevice device);

        void onWorkKeyReset();

        void onWorkKeyInfo(String message);

        void onWorkKeyDone();

        void onWorkKeyNotice(String message);

        void onWorkKeyCheck(String value);
    }
}

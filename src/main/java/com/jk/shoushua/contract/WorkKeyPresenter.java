package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeDataModel;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;

/**
 * Combines device key handling with trade preparation. A WorkKey response is applied to a device
 * through applyWorkKey.
 */
public interface WorkKeyPresenter {
    void startWorkKey();
    void onWorkKeyMessage(String message);

    /**
     * tag comes before password. Both are Strings, so a swap compiles.
     */
    void checkWorkKey(String tag, String password);

    void prepareWorkKeyTrade(TradeDataModel data);

    void fetchWorkKey(PosDevice device);

    void applyWorkKey(PosDevice device, ResponseModel.WorkKey response);

    void stopWorkKey();

    void onWorkKeyError(String message);

    /**
     * releaseWorkKey needs the device, while stopWorkKey and resetWorkKey take no arguments.
     */
    void releaseWorkKey(PosDevice device);

    void resetWorkKey();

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

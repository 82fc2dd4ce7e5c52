package com.jk.shoushua.contract;

import com.torrofen.devicelibrary.manager.PosDevice;

public interface DeviceStatePresenter {
    void startDeviceState();

    void checkDeviceState(PosDevice device);

    /**
     * The serial number is a plain String, passed on as bindDevice's serial number.
     */
    void setDeviceState(PosDevice device, String serialNumber);

    void stopDeviceState();

    void releaseDeviceState(PosDevice device);

    /**
     * The ready and released callbacks each hand back the device concerned.
     */
    interface DeviceStateView {
        void onDeviceStateError(String message);

        void onDeviceStateReady(PosDevice device);

        void onDeviceStateWarning(String message);

        void onDeviceStateReleased(PosDevice device);
    }
}

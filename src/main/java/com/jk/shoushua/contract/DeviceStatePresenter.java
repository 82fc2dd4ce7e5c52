package com.jk.shoushua.contract;

import com.torrofen.devicelibrary.manager.PosDevice;

public interface DeviceStatePresenter {
    void startDeviceState();

    void checkDeviceState(PosDevice device);

    /**
     * The state is a free-form String, and this contract does not fix which values are accepted.
     */
    void setDeviceState(PosDevice device, String state);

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

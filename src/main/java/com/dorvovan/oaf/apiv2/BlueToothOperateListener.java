package com.dorvovan.oaf.apiv2;

import android.bluetooth.BluetoothDevice;

/**
 * Link reports for the caller of BlueToothOperateInterface.
 */
public interface BlueToothOperateListener {
    void onReceiveDiscoveredDevice(BluetoothDevice bluetoothDevice);
    void onReceiveDeviceConnected();
    void onReceiveDeviceDisConnected();
}

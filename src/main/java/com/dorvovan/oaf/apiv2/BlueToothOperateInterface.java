package com.dorvovan.oaf.apiv2;

import android.content.Context;
import org.ble.BleConstants.ConnectType;
import org.ble.BleConstants.DeviceModel;

/**
 * Reader link requests: init, scan, connect, disconnect.
 */
public interface BlueToothOperateInterface {
    void requestInitDevice(DeviceModel device, Context context);
    void requestUnInitDevice(DeviceModel device);
    void requestStartScannerBlueTooth();
    void requestStopScannerBlueTooth();
    void requestConnectBlueTooth(ConnectType connectType, String deviceId, DeviceModel deviceModel);
    void requestDisConnectBlueTooth(ConnectType connectType);
    boolean requestBlueToothConnectedState();
}

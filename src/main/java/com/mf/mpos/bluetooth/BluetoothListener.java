package com.mf.mpos.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * What BluetoothManager tells its caller; each call arrives on the main thread.
 */
public interface BluetoothListener {
    void onDeviceFound(BluetoothDevice device);

    void onConnected();

    void onConnectFailed();

    void onProgress(int code);

    void onCardData(String pinBlock, String iccData);

    void onStatusReceived(String status);

    void onCancelled();

    void onError(int code, String message);
}

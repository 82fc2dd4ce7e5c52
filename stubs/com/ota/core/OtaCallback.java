/*
 * Stand-in for the reader maker's OTA engine (com.ota.core): the callback that gives the engine
 * the GATT to write the image on.
 */
package com.ota.core;

import android.bluetooth.BluetoothGatt;

public class OtaCallback {

    BluetoothGatt gatt;

    public boolean bindGatt(BluetoothGatt bluetoothGatt) {
        this.gatt = bluetoothGatt;
        return bluetoothGatt != null;
    }
}

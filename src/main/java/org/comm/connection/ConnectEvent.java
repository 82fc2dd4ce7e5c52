package org.comm.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A GATT link to the reader is up: connect type 1 is a K100, 2 a K200.
 */
public class ConnectEvent {
    private final int connectType;
    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic characteristic;
    private final BluetoothDevice device;

    public ConnectEvent(int connectType, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothDevice device) {
        this.connectType = connectType;
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.device = device;
    }

    public int getConnectType() {
        return connectType;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}

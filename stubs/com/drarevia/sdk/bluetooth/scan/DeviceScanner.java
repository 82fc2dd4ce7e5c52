package com.drarevia.sdk.bluetooth.scan;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drarevia.sdk.bluetooth.classic.BluetoothHandler;

/**
 * Stand-in for the XcPos reader SDK's Bluetooth LE transport
 * (com.drarevia.sdk.bluetooth.scan.DeviceScanner), which is not in the tree: the tree's
 * ConnectionManager picks it when the phone supports Bluetooth LE. Like BluetoothHandler, no
 * reader is linked through it.
 */
public class DeviceScanner extends BluetoothHandler {
    private final Context context;

    public DeviceScanner(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}

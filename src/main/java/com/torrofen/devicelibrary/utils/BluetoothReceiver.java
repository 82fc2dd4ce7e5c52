package com.torrofen.devicelibrary.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torrofen.devicelibrary.model.PosVendor;

/**
 * Hands the adapter's state changes and discovery results to PosManager.
 */
public class BluetoothReceiver extends BroadcastReceiver {
    private Callback callback;

    public interface Callback {
        void onStateChanged(int state);

        void onDeviceFound(String address, String deviceName, PosVendor type);

        void onDiscoveryFinished();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null) {
            return;
        }
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            callback.onStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                String name = device.getName();
                callback.onDeviceFound(device.getAddress(), name, HexUtils.toPosVendor(name));
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            callback.onDiscoveryFinished();
        }
    }
}

package com.torrofen.devicelibrary.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * The phone's Bluetooth adapter: state, switching on, discovery.
 */
public class BluetoothHelper {
    private static BluetoothHelper instance;
    private final BluetoothAdapter adapter;

    private BluetoothHelper(Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static synchronized BluetoothHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothHelper(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Switched on and usable.
     */
    public boolean isReady() {
        return adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    /**
     * Asks the adapter to switch on; true when it is on or switching on.
     */
    public boolean open() {
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }

    public boolean startDiscovery() {
        return adapter != null && adapter.startDiscovery();
    }

    public boolean isDiscovering() {
        return adapter != null && adapter.isDiscovering();
    }

    public boolean cancelDiscovery() {
        return adapter != null && adapter.cancelDiscovery();
    }
}

/*
 * Finds nearby classic Bluetooth devices and republishes each one as a DeviceFoundEvent on the
 * default EventBus. start registers the receiver for found-device broadcasts before starting
 * discovery, and stop only unregisters that receiver.
 */
package com.dorvovan.libbluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import de.greenrobot.event.EventBus;

import org.ble.BleConstants;

public class DeviceScanner {
    private Context context;
    /**
     * Static and never changed in this class; SppConnectMain sets it to track whether start has
     * run without a matching stop.
     */
    public static boolean scanning= false;
    private BluetoothAdapter adapter;

    public DeviceScanner(Context context) {
        this.context = context;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void start() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(receiver, intent);
        startDiscovery();
    }

    /**
     * Cancelling a discovery already in progress first makes each call restart the scan from the
     * beginning.
     */
    public void startDiscovery() {
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public void stop(){
        context.unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Broadcasts without a device extra are dropped, so no event carries a null
                // device.
                if(device == null) return;
                EventBus.getDefault().post(new BleConstants.DeviceFoundEvent(device));
            }
        }
    };
}

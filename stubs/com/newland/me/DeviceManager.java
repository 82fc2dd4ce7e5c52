package com.newland.me;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.event.AbstractProcessDeviceEvent.State;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import standin.Reader;

/**
 * Stand-in for the Newland reader SDK's device manager (com.newland.me.DeviceManager), which is
 * not in the tree: it links the simulated ME30 reader (ConnUtils) at the address it was set up
 * with; connect blocks and throws when it cannot link.
 */
public class DeviceManager {
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_CONNECT = 2;
    private final Reader reader;
    private Context context;
    private String driverName;
    private BlueToothV100ConnParams params;
    private DeviceEventListener<ConnectionCloseEvent> listener;
    private Device device;

    DeviceManager(Reader reader) {
        this.reader = reader;
    }

    public void init(Context context, String driverName, BlueToothV100ConnParams params,
                     DeviceEventListener<ConnectionCloseEvent> listener) {
        this.context = context;
        this.driverName = driverName;
        this.params = params;
        this.listener = listener;
    }

    public synchronized void connect() {
        if (params == null) {
            throw new DeviceRTException(ERROR_NOT_INITIALIZED, "init first");
        }
        if (params.getAddress() == null || !BluetoothAdapter.checkBluetoothAddress(params.getAddress())) {
            throw new DeviceRTException(ERROR_CONNECT, "no reader at " + params.getAddress());
        }
        device = new Device(reader);
    }

    /** Closes the link; the init listener hears a successful ConnectionCloseEvent. */
    public synchronized void disconnect() {
        if (device == null) {
            return;
        }
        device = null;
        ConnectionCloseEvent event = new ConnectionCloseEvent(State.SUCCESS, null);
        if (listener.getUIHandler() != null) {
            listener.getUIHandler().post(() -> listener.onEvent(event, listener.getUIHandler()));
        } else {
            listener.onEvent(event, null);
        }
    }

    public synchronized boolean isConnected() {
        return device != null;
    }

    /** The linked reader, null while none is linked. */
    public synchronized Device getDevice() {
        return device;
    }
}

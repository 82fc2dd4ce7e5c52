package org.ble;

import de.greenrobot.event.EventBus;

import org.comm.connection.AuthSuccessEvent;
import org.comm.connection.State;
import org.comm.connection.StateChangeEvent;
import org.comm.connection.UsbModeEvent;
import org.comm.data.FrameData;

/**
 * Keeps the requested reader model and the link state, and turns the transports' reports into
 * the events the SDK's listeners take: found devices into ScanResult, an authenticated or
 * connected link (a ConnectedEvent is an AuthSuccessEvent) into ServiceConnected, a dropped link
 * into ServiceDisconnected, USB reads into FrameData and a USB link into UsbModeEvent.
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    private BleConstants.DeviceModel deviceModel;
    private volatile boolean connected;

    private ConnectionManager() {
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public BleConstants.DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public BleConstants.DeviceModel getMachineType() {
        return deviceModel;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        connected = false;
        instance = null;
    }

    public void onEvent(BleConstants.ConnectEvent event) {
        deviceModel = event.getDeviceModel();
        EventBus.getDefault().post(new BleConstants.ServiceConnecting());
    }

    public void onEvent(BleConstants.DeviceFoundEvent event) {
        EventBus.getDefault().post(new BleConstants.ScanResult(event.getDevice()));
    }

    public void onEvent(AuthSuccessEvent event) {
        connected = true;
        EventBus.getDefault().post(new BleConstants.ServiceConnected());
    }

    /** A disconnect report (with a reason) from a transport drops the link. */
    public void onEvent(BleConstants.DisconnectEvent event) {
        if (event.getReason() != null) {
            EventBus.getDefault().post(new StateChangeEvent(State.DeviceDisConnected));
        }
    }

    public void onEvent(StateChangeEvent event) {
        if (event.getState() == State.DeviceDisConnected && connected) {
            connected = false;
            EventBus.getDefault().post(new BleConstants.ServiceDisconnected());
        }
    }

    public void onEvent(FrameTransport.ReceivedDataEvent event) {
        EventBus.getDefault().post(new FrameData(event.getData()));
    }

    public void onEvent(BleConstants.UsbConnectionEvent event) {
        if (event.getConnection() != null && event.getWriteEndpoint() != null && event.getReadEndpoint() != null) {
            EventBus.getDefault().post(new UsbModeEvent(event.getConnection(), event.getWriteEndpoint()));
        }
    }
}

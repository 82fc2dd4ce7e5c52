package org.comm.connection;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/**
 * A USB link to the reader is up; frames go out on the bulk OUT endpoint.
 */
public class UsbModeEvent {
    private final UsbDeviceConnection connection;
    private final UsbEndpoint outEndpoint;

    public UsbModeEvent(UsbDeviceConnection connection, UsbEndpoint outEndpoint) {
        this.connection = connection;
        this.outEndpoint = outEndpoint;
    }

    public UsbDeviceConnection getConnection() {
        return connection;
    }

    public UsbEndpoint getOutEndpoint() {
        return outEndpoint;
    }
}

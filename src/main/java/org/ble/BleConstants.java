package org.ble;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.comm.connection.AuthSuccessEvent;

/**
 * Link types, reader models and the connection requests and reports passed on the EventBus.
 */
public class BleConstants {

    public enum ConnectType {
        BLE, SPP
    }

    public enum DeviceModel {
        K100, K100P, K200
    }

    public enum DisconnectReason {
        DeviceDisConnected, ConnectInvokeFail
    }

    /** A request to connect to the reader with the given address. */
    public static class ConnectEvent {
        private final String device;
        private final ConnectType type;
        private final boolean ble;
        private final DeviceModel deviceModel;

        public ConnectEvent(String device, ConnectType type, boolean ble, DeviceModel deviceModel) {
            this.device = device;
            this.type = type;
            this.ble = ble;
            this.deviceModel = deviceModel;
        }

        public String getDevice() {
            return device;
        }

        public ConnectType getType() {
            return type;
        }

        public DeviceModel getDeviceModel() {
            return deviceModel;
        }
    }

    /** A request to drop a link, or a report that a link dropped. */
    public static class DisconnectEvent {
        private ConnectType type;
        private DisconnectReason reason;

        public DisconnectEvent(ConnectType type) {
            this.type = type;
        }

        public DisconnectEvent(DisconnectReason reason) {
            this.reason = reason;
        }

        public ConnectType getType() {
            return type;
        }

        public DisconnectReason getReason() {
            return reason;
        }
    }

    public static class StartScanEvent {
    }

    public static class StopScanEvent {
    }

    public static class StartConnectEvent {
    }

    public static class StopConnectEvent {
    }

    public static class ConnectingEvent {
    }

    /** A link is up (one that asks for no auth): heard as an AuthSuccessEvent. */
    public static class ConnectedEvent extends AuthSuccessEvent {

        public ConnectedEvent(String name, String address) {
            super(name, address);
        }
    }

    public static class DeviceFoundEvent {
        private final BluetoothDevice device;

        public DeviceFoundEvent(BluetoothDevice device) {
            this.device = device;
        }

        public BluetoothDevice getDevice() {
            return device;
        }
    }

    public static class ScanResult {
        private final BluetoothDevice device;

        public ScanResult(BluetoothDevice device) {
            this.device = device;
        }

        public BluetoothDevice getDevice() {
            return device;
        }
    }

    public static class ServiceConnecting {
    }

    public static class ServiceConnected {
    }

    public static class ServiceDisconnected {
    }

    public static class UsbConnectionEvent {
        private final UsbDeviceConnection connection;
        private final UsbEndpoint readEndpoint;
        private final UsbEndpoint writeEndpoint;

        public UsbConnectionEvent(UsbDeviceConnection connection, UsbEndpoint readEndpoint, UsbEndpoint writeEndpoint) {
            this.connection = connection;
            this.readEndpoint = readEndpoint;
            this.writeEndpoint = writeEndpoint;
        }

        public UsbDeviceConnection getConnection() {
            return connection;
        }

        public UsbEndpoint getReadEndpoint() {
            return readEndpoint;
        }

        public UsbEndpoint getWriteEndpoint() {
            return writeEndpoint;
        }
    }
}

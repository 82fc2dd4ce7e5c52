package com.drarevia.sdk.bluetooth.classic;

import com.c.a.connection.ConnectionManager;

/**
 * Stand-in for the XcPos reader SDK's classic Bluetooth transport
 * (com.drarevia.sdk.bluetooth.classic.BluetoothHandler), which is not in the tree: the tree's
 * ConnectionManager delegates to it. No reader is linked through it (the reader stand-in is
 * com.pos.sdk.api.PosSdk), so each request ends with the error callback's NOT_LINKED code.
 */
public class BluetoothHandler implements ConnectionManager.Delegate {
    public static final int NOT_LINKED = 0;
    private ConnectionManager.ErrorCallback errorCallback;
    private ConnectionManager.DeviceListCallback deviceListCallback;

    public boolean isConnected() {
        return false;
    }

    public boolean isCardReady() {
        return false;
    }

    public String getDeviceName() {
        return null;
    }

    public String getDeviceAddress() {
        return null;
    }

    private void notLinked() {
        if (errorCallback != null) {
            errorCallback.onError(NOT_LINKED);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void sendCommand(int i, ConnectionManager.DataCallback callback) {
        notLinked();
    }

    @Override
    public void sendCommand(int i, ConnectionManager.DataCallback callback, int timeout) {
        notLinked();
    }

    @Override
    public void sendCommandWithFlag(int i, String s, String s1, byte flag, ConnectionManager.DataCallback callback, int timeout) {
        notLinked();
    }

    @Override
    public void sendCommandWithData(int i, String s, String s1, String s2, ConnectionManager.DataCallback callback, int timeout) {
        notLinked();
    }

    @Override
    public void sendBytes(int i, byte[] bs, ConnectionManager.DataCallback callback, int timeout) {
        notLinked();
    }

    @Override
    public void readResponse(ConnectionManager.DataCallback callback, int timeout) {
        notLinked();
    }

    @Override
    public void setDeviceListCallback(ConnectionManager.DeviceListCallback callback) {
        deviceListCallback = callback;
    }

    @Override
    public void setErrorCallback(ConnectionManager.ErrorCallback callback) {
        errorCallback = callback;
    }

    @Override
    public void sendQuery(String s, ConnectionManager.DataCallback callback, int timeout) {
        notLinked();
    }

    @Override
    public void sendQueryWithKeys(String s, String s1, String s2, ConnectionManager.DataCallback callback, int timeout) {
        notLinked();
    }

    @Override
    public void sendRequest(String s, String s1, String s2, String s3, int i, ConnectionManager.DataCallback callback, int timeout) {
        notLinked();
    }

    @Override
    public void setConfigFlag(String s, boolean status) {
    }

    @Override
    public void acknowledge(int i, ConnectionManager.DataCallback callback) {
        notLinked();
    }

    @Override
    public void sendBytesWithRetry(int i, byte[] bs, ConnectionManager.DataCallback callback, int timeout) {
        notLinked();
    }

    @Override
    public void readWithRetry(ConnectionManager.DataCallback callback, int timeout) {
        notLinked();
    }

    @Override
    public void isReady() {
    }

    @Override
    public void isRunning() {
    }

    @Override
    public boolean isSessionActive() {
        return false;
    }

    @Override
    public void resetSession() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void stopDeviceScan() {
    }

    @Override
    public void cancelOperation() {
    }
}

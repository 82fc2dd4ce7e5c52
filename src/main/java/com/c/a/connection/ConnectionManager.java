/*
 * Routes every connection request to one backend chosen once, when the singleton is built: either
 * the classic BluetoothHandler or the DeviceScanner. getInstance creates that singleton on its
 * first call, using that call's Context. Each instance method passes its arguments to a single
 * Delegate method and returns that method's result unchanged, so callers never touch the backends
 * directly. Replies, device lists and error codes come back through the DataCallback,
 * DeviceListCallback and ErrorCallback interfaces declared at the end.
 */
package com.c.a.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.drarevia.sdk.bluetooth.classic.BluetoothHandler;
import com.drarevia.sdk.bluetooth.scan.DeviceScanner;

import java.util.ArrayList;

public class ConnectionManager {
    private final String TAG = "ConnectionManager";
    /**
     * Created only inside getInstance; the private constructor means this is the only instance.
     */
    private static ConnectionManager instance;
    /**
     * The constructor compares this value to choose the backend: "nongxin" takes the classic
     * handler directly, and any other value probes the scanner first.
     */
    public static final String BANK_CODE = "jiaohang";
    public static final String DEFAULT_PIN = "111111111111111111111111";
    private DeviceScanner deviceScanner;
    private BluetoothHandler bluetoothHandler;
    /**
     * Assigned on every constructor path and never reassigned, so the forwarding methods call it
     * without a null check.
     */
    private Delegate delegate;

    /**
     * Leaves exactly one backend alive. The chosen one becomes the delegate and keeps its field.
     * The other has isRunning() called on it and its field set to null, or, on the "nongxin" path,
     * the scanner is never built.
     */
    private ConnectionManager(Context context) {
        this.bluetoothHandler = new BluetoothHandler();
        if (BANK_CODE.equals("nongxin")) {
            this.delegate = bluetoothHandler;
        }else {
            this.deviceScanner = new DeviceScanner(context);
            // If the scanner reports support it becomes the delegate; otherwise the classic
            // handler is the fallback.
            boolean res = this.deviceScanner.isSupported();
            if (res) {
                this.delegate = deviceScanner;
                bluetoothHandler.isRunning();
                bluetoothHandler = null;
            } else {
                this.delegate = bluetoothHandler;
                deviceScanner.isRunning();
                deviceScanner = null;
            }
        }
    }

    /**
     * Creation is double-checked under the class lock. Only the first call's Context reaches the
     * constructor, and later calls return the same object whatever Context they pass.
     */
    public static ConnectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager(context);
                }
            }
        }
        return instance;
    }

    public void sendCommand(int i, DataCallback callback) {
        delegate.sendCommand(i, callback);
    }

    public void sendCommand(int i, DataCallback callback, int timeout) {
        delegate.sendCommand(i, callback, timeout);
    }

    public void sendCommandWithFlag(int i, String s, String s1, byte flag, DataCallback callback, int timeout) {
        delegate.sendCommandWithFlag(i, s, s1, flag, callback, timeout);
    }

    public void sendCommandWithData(int i, String s, String s1, String s2, DataCallback callback, int timeout) {
        delegate.sendCommandWithData(i, s, s1, s2, callback, timeout);
    }

    public void sendBytes(int i, byte[] bs, DataCallback callback, int timeout) {
        delegate.sendBytes(i, bs, callback, timeout);
    }

    public void readResponse(DataCallback callback, int timeout) {
        delegate.readResponse(callback, timeout);
    }

    public void setDeviceListCallback(DeviceListCallback callback) {
        delegate.setDeviceListCallback(callback);
    }

    public void setErrorCallback(ErrorCallback callback) {
        delegate.setErrorCallback(callback);
    }

    public void sendQuery(String s, DataCallback callback, int timeout) {
        delegate.sendQuery(s, callback, timeout);
    }

    public void sendQueryWithKeys(String s, String s1, String s2, DataCallback callback, int timeout) {
        delegate.sendQueryWithKeys(s, s1, s2, callback, timeout);
    }

    public void sendRequest(String s, String s1, String s2, String s3, int i, DataCallback callback, int timeout) {
        delegate.sendRequest(s, s1, s2, s3, i, callback, timeout);
    }

    public void setFlag(String s, boolean status) {
        delegate.setConfigFlag(s, status);
    }

    public boolean isConnected() {
        return delegate.isConnected();
    }

    /**
     * Maps to the delegate's start(). In the same way release() maps to isRunning() and cancel()
     * maps to isReady(), so what these do is defined by the chosen backend.
     */
    public void disconnect() {
        delegate.start();
    }

    public void acknowledge(int i, DataCallback callback) {
        delegate.acknowledge(i, callback);
    }

    public void sendBytesWithRetry(int i, byte[] bs, DataCallback callback, int timeout) {
        delegate.sendBytesWithRetry(i, bs, callback, timeout);
    }

    public void readWithRetry(DataCallback callback, int timeout) {
        delegate.readWithRetry(callback, timeout);
    }

    public boolean isCardReady() {
        return delegate.isCardReady();
    }

    public boolean isActive() {
        return delegate.isSessionActive();
    }

    public void clearSession() {
        delegate.releaseResources();
    }

    public void reset() {
        delegate.cancelOperation();
    }

    public void stop() {
        delegate.stopDeviceScan();
    }

    public void release() {
        delegate.isRunning();
    }

    public String getDeviceName() {
        return delegate.getDeviceName();
    }

    public String getDeviceAddress() {
        return delegate.getDeviceAddress();
    }

    public void cancel() {
        delegate.isReady();
    }

    public void close() {
        delegate.resetSession();
    }

    /**
     * Both BluetoothHandler and DeviceScanner are assigned to a field of this type, so each
     * implements every method listed here.
     */
    public interface Delegate {
        void start();
        boolean isConnected();
        boolean isCardReady();
        String getDeviceName();
        String getDeviceAddress();
        void sendCommand(int i, DataCallback callback);
        void sendCommand(int i, DataCallback callback, int timeout);
        void sendCommandWithFlag(int i, String s, String s1, byte flag, DataCallback callback, int timeout);
        void sendCommandWithData(int i, String s, String s1, String s2, DataCallback callback, int timeout);
        void sendBytes(int i, byte[] bs, DataCallback callback, int timeout);
        void readResponse(DataCallback callback, int timeout);
        void setDeviceListCallback(DeviceListCallback callback);
        void setErrorCallback(ErrorCallback callback);
        void sendQuery(String s, DataCallback callback, int timeout);
        void sendQueryWithKeys(String s, String s1, String s2, DataCallback callback, int timeout);
        void sendRequest(String s, String s1, String s2, String s3, int i, DataCallback callback, int timeout);
        void setConfigFlag(String s, boolean status);
        void acknowledge(int i, DataCallback callback);
        void sendBytesWithRetry(int i, byte[] bs, DataCallback callback, int timeout);
        void readWithRetry(DataCallback callback, int timeout);
        void isReady();
        void isRunning();
        boolean isSessionActive();
        void resetSession();
        void releaseResources();
        void stopDeviceScan();
        void cancelOperation();
    }

    public interface DataCallback {
        void onStart();
        void onProgress(int progress);
        boolean onDataReceived(byte[] data, String hexData);
        void onFinish();
    }

    public interface DeviceListCallback {
        void onDevicesFound(ArrayList<BluetoothDevice> devices);
    }

    public interface ErrorCallback {
        void onError(int code);
    }
}

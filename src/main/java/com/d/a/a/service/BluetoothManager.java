/*
 * Singleton front for a BluetoothService that implements BluetoothApi. getInstance creates the
 * manager, and with it the service, on its first call, using that call's Context; later calls
 * ignore their argument and return the same object. Almost every method forwards straight to the
 * service. release clears the singleton so the next getInstance builds a fresh service, and
 * getVersion comes from SdkUtils rather than the service.
 */
package com.d.a.a.service;

import android.content.Context;

import com.d.a.a.crypto.SdkUtils;
import com.d.a.a.device.DeviceInfo2;

/**
 * BluetoothService 对外接口
 */
public class BluetoothManager implements BluetoothApi {
    private static BluetoothApi instance;
    private BluetoothService service;

    /**
     * The Context is used only when no instance exists; a different Context passed later has no
     * effect until release has run.
     */
    public static BluetoothApi getInstance(Context activity) {
        if (instance == null) {
            instance = new BluetoothManager(activity);
        }
        return instance;
    }

    private BluetoothManager(Context context) {
        service = new BluetoothService(context);
    }

    @Override
    public boolean isConnected() {
        return service.isConnected();
    }

    /**
     * 设置回调
     */
    @Override
    public void setCallback(DataListener callback) {
        service.setCallback(callback);
    }

    @Override
    public void startScan(String[] filters, long timeout) {
        service.startScan(filters, timeout);
    }

    @Override
    public void disconnect() {
        service.disconnect();
    }

    @Override public void connect(String deviceId, long timeout) {
        service.connect(deviceId, timeout);
    }

    @Override public void stopScan() {
        service.stopScan();
    }
    @Override
    public void startService() {
        service.startService();
    }
    @Override
    public int getStatus() {
        return service.getStatus();
    }
    @Override
    public void setParam(int type,Object value){
    	service.setParam(type, value);
    }

    @Override
    public void write(String content, long timeout) {
    	service.write(content, timeout);
    }

    @Override
    public boolean writeRecord(String pinKey, String macKey, String trackKey) {
        return service.writeRecord(pinKey, macKey, trackKey);
    }

    @Override public String getConfig(String s) {
        return service.getConfig(s);
    }

    @Override
    public String getInfo(String s) {
        return service.getInfo(s);
    }

    @Override
    public void reset() {
        service.reset();
    }

    @Override
    public void release() {
        service.release();
        // Clearing the static reference makes the next getInstance build a new service, since the
        // released one is not reused.
        instance = null;
    }

    @Override
    public boolean isReady() {
        return service.isReady();
    }

    @Override
    public boolean isValid(String deviceId) {
        return service.isValid(deviceId);
    }

    @Override public void setLevel(int level) {
        service.setLevel(level);
    }

    @Override public DeviceInfo2 getDeviceInfo() {
        return service.getDeviceInfo();
    }

    @Override
    public String getVersion() {
        // Answered by SdkUtils without touching the service, so it works even before startService.
        return SdkUtils.getVersion();
    }

}

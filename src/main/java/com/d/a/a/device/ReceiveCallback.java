/*
 * Callback that hands a received BleResponse to its implementer through onReceive.
 */
package com.d.a.a.device;

/**
 * 收到回调处理
 */
public interface ReceiveCallback {

    public void onReceive(BleResponse response);
}

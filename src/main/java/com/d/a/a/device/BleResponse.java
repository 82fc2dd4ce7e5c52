package com.d.a.a.device;

/**
 * 设备应答, handed to ReceiveCallback.onReceive. Nothing in the SDK reads a member of it.
 */
public class BleResponse {
}

/*
 * Connection kinds a device may report; PIN entry branches on BT_DEVICE and AUDIO_DEVICE.
 */
package com.cylalix.d.device;

/**
 * 枚举类型：当前连接上的设备的类型
 * 
 */
public enum DeviceType
{
    BT_DEVICE, AUDIO_DEVICE, USB_DEVICE
}

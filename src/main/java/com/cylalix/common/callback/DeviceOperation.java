package com.cylalix.common.callback;

/**
 * Marker for an operation on a device over one kind of link (UsbOperation narrows it to USB).
 */
public interface DeviceOperation<T, V, D> {
}

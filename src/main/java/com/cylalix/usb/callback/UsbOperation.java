/*
 * A USB-specific DeviceOperation with the same three type parameters and no added members.
 */
package com.cylalix.usb.callback;

import com.cylalix.common.callback.DeviceOperation;

public interface UsbOperation<T,V,D> extends DeviceOperation<T,V,D> {

}

/*
 * Callback pair reporting that a device link came up or went down.
 */
package com.dorvovan.oaf.api.communication;

public interface OnDeviceConnectListener {
    void onDeviceConnected();
    void onDeviceDisConnected();
}
